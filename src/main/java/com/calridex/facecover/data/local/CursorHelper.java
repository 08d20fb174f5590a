/*
 * Maps between SQLite rows and the model objects for the user and pack tables. Each nested table
 * class holds the column names, the CREATE statement and a pair of converters: toContentValues
 * flattens a model into a row for insertion, and fromCursor rebuilds a model from the cursor's
 * current row. List-valued fields are stored as Gson JSON text in a TEXT column and parsed back as
 * arrays. The static readers at the top look columns up by name, so the converters do not depend
 * on column order.
 */
package com.calridex.facecover.data.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.model.UserFlagEntity;
import com.google.gson.Gson;

import java.util.Arrays;

public class CursorHelper {

    public static final int MODE_NONE = 0;
    public static final int MODE_FULL = 1;

    /**
     * Looks the column up by name on every call; getColumnIndexOrThrow throws
     * IllegalArgumentException when the cursor lacks that column, for example after a query that
     * selects only some columns.
     */
    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Only a stored 1 counts as true, so a stored 0 or 2 both give false.
     */
    public static boolean getBoolean(Cursor cursor, String column) {
        return getInt(cursor, column) == 1;
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static final class UserTable {
        public static final String TABLE_NAME = "user";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_NICK = "nick";
        public static final String COLUMN_AVATAR = "avatar";
        public static final String COLUMN_DESCRIPTION = "description";
        public static final String COLUMN_RECOMMEND = "recommend";
        public static final String COLUMN_ADMIN = "admin";
        public static final String COLUMN_PHONE = "phone";
        public static final String COLUMN_GENDER = "gender";
        public static final String COLUMN_PROVINCE = "province";
        public static final String COLUMN_CITY = "city";
        public static final String COLUMN_BIRTHDAY = "birthday";
        public static final String COLUMN_SCHOOL = "school";
        public static final String COLUMN_JOB = "job";
        public static final String COLUMN_TAGS = "tags";
        public static final String COLUMN_MAIL = "mail";
        public static final String COLUMN_HX = "hx";
        public static final String COLUMN_PACK_IDS = "pack_ids";
        public static final String COLUMN_TOKEN = "token";

        /**
         * id is the primary key and token and nick are NOT NULL, so SQLite rejects a row with a
         * duplicate id or a missing token or nick.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY,"
                + COLUMN_TOKEN + " TEXT NOT NULL,"
                + COLUMN_NICK + " TEXT NOT NULL,"
                + COLUMN_AVATAR + " TEXT,"
                + COLUMN_DESCRIPTION + " TEXT,"
                + COLUMN_RECOMMEND + " INTEGER,"
                + COLUMN_ADMIN + " INTEGER,"
                + COLUMN_PHONE + " TEXT,"
                + COLUMN_GENDER + " INTEGER,"
                + COLUMN_PROVINCE + " TEXT,"
                + COLUMN_CITY + " TEXT,"
                + COLUMN_BIRTHDAY + " TEXT,"
                + COLUMN_SCHOOL + " TEXT,"
                + COLUMN_JOB + " TEXT,"
                + COLUMN_TAGS + " TEXT,"
                + COLUMN_MAIL + " TEXT,"
                + COLUMN_HX + " TEXT,"
                + COLUMN_PACK_IDS + " TEXT"
                + " );";

        /**
         * The admin and recommend values come from the nested flag object, so getUserFlag() must
         * be non-null here. Tags and pack ids are serialized to JSON text; for example, a tag list
         * holding a and b is stored as ["a","b"].
         */
        public static ContentValues toContentValues(UserEntity user) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, user.getUserId());
            values.put(COLUMN_TOKEN, user.getUserAccessToken());
            values.put(COLUMN_NICK, user.getUserNick());
            values.put(COLUMN_AVATAR, user.getUserAvatar());
            values.put(COLUMN_DESCRIPTION, user.getUserDescription());
            values.put(COLUMN_RECOMMEND, user.getUserFlag().getRecommend());
            values.put(COLUMN_ADMIN, user.getUserFlag().getAdmin());
            values.put(COLUMN_PHONE, user.getUserPhone());
            values.put(COLUMN_GENDER, user.getUserGender());
            values.put(COLUMN_PROVINCE, user.getUserProvince());
            values.put(COLUMN_CITY, user.getUserCity());
            values.put(COLUMN_BIRTHDAY, user.getUserBirthday());
            values.put(COLUMN_SCHOOL, user.getUserSchool());
            values.put(COLUMN_JOB, user.getUserJob());
            values.put(COLUMN_TAGS, new Gson().toJson(user.getUserTags()));
            values.put(COLUMN_MAIL, user.getUserMail());
            values.put(COLUMN_HX, user.getUserPasswordHx());
            values.put(COLUMN_PACK_IDS, new Gson().toJson(user.getUserPackIds()));
            return values;
        }

        /**
         * Reads only the cursor's current row, so the caller must position the cursor first. Admin
         * and recommend are rebuilt into a fresh UserFlagEntity, which mirrors toContentValues.
         */
        public static UserEntity fromCursor(Cursor cursor) {
            UserEntity user = new UserEntity();
            user.setUserId(getString(cursor, COLUMN_ID));
            user.setUserAccessToken(getString(cursor, COLUMN_TOKEN));
            user.setUserNick(getString(cursor, COLUMN_NICK));
            user.setUserAvatar(getString(cursor, COLUMN_AVATAR));
            user.setUserDescription(getString(cursor, COLUMN_DESCRIPTION));
            UserFlagEntity flag = new UserFlagEntity();
            flag.setAdmin(getInt(cursor, COLUMN_ADMIN));
            flag.setRecommend(getInt(cursor, COLUMN_RECOMMEND));
            user.setUserFlag(flag);
            user.setUserPhone(getString(cursor, COLUMN_PHONE));
            user.setUserGender(getInt(cursor, COLUMN_GENDER));
            user.setUserProvince(getString(cursor, COLUMN_PROVINCE));
            user.setUserCity(getString(cursor, COLUMN_CITY));
            user.setUserBirthday(getString(cursor, COLUMN_BIRTHDAY));
            user.setUserSchool(getString(cursor, COLUMN_SCHOOL));
            user.setUserJob(getString(cursor, COLUMN_JOB));
            // Arrays.asList returns a fixed-size list backed by the parsed array, so adding to or
            // removing from these tags or pack ids later throws UnsupportedOperationException.
            user.setUserTags(Arrays.asList(new Gson().fromJson(getString(cursor, COLUMN_TAGS), String[].class)));
            user.setUserMail(getString(cursor, COLUMN_MAIL));
            user.setUserPasswordHx(getString(cursor, COLUMN_HX));
            user.setUserPackIds(Arrays.asList(new Gson().fromJson(getString(cursor, COLUMN_PACK_IDS), String[].class)));
            return user;
        }
    }

    public static final class PackTable {
        public static final String TABLE_NAME = "pack";
        public static final String COLUMN_ID = "pack_id";
        public static final String COLUMN_NAME = "pack_name";
        public static final String COLUMN_FACE = "pack_face";
        public static final String COLUMN_ORDER = "pack_order";

        /**
         * ON CONFLICT REPLACE on the key means that inserting a pack whose id already exists
         * replaces the old row instead of failing, so saving the same pack twice leaves a single
         * row.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY ON CONFLICT REPLACE,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_ORDER + " INTEGER,"
                + COLUMN_FACE + " TEXT"
                + " );";

        /**
         * The whole material list goes into pack_face as one JSON string, so changing a single
         * material means rewriting the pack row.
         */
        public static ContentValues toContentValues(MaterialClassifyEntity classify) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_ID, classify.getClassifyId());
            values.put(COLUMN_NAME, classify.getClassifyName());
            values.put(COLUMN_FACE, new Gson().toJson(classify.getMaterialEntities()));
            values.put(COLUMN_ORDER, classify.getOrder());
            return values;
        }

        public static MaterialClassifyEntity fromCursor(Cursor cursor) {
            MaterialClassifyEntity classify = new MaterialClassifyEntity();
            classify.setClassifyId(getString(cursor, COLUMN_ID));
            classify.setClassifyName(getString(cursor, COLUMN_NAME));
            // A pack whose id is "shopCommonId" is restored as the common pack and pre-checked,
            // and every other id gets both flags set to false. These flags are not columns, so
            // they are derived here on every read.
            if (classify.getClassifyId().equals("shopCommonId")) {
                classify.setCommon(true);
                classify.setCheck(true);
            } else {
                classify.setCommon(false);
                classify.setCheck(false);
            }
            classify.setOrder(getLong(cursor, COLUMN_ORDER));
            // Materials are parsed from JSON as an array, so the returned list is fixed-size like
            // the user lists.
            classify.setMaterialEntities(Arrays.asList(new Gson().fromJson(getString(cursor, COLUMN_FACE), MaterialEntity[].class)));
            return classify;
        }
    }

}
