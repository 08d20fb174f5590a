/*
 * Builds EaseUI emoticon groups from a JSON file kept under BitmapUtils.filePath. The file holds
 * an array of groups. Each group has a "data" array of entries, and each entry has an
 * "emoticonImage" file name and a "keyWord". Every icon and group is typed BIG_EXPRESSION, and
 * icon paths point into the Emoticon/Icon folder under the same base path.
 */
package com.calridex.facecover.util;

import com.calridex.facecover.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmoticonLoader {
    public EmoticonLoader() {
    }

    public static List<EaseEmojiconGroupEntity> loadEmoticonGroups() {
        String json = FileUtils.readFile(BitmapUtils.filePath + "data/Emoticon");

        try {
            JSONArray groupArray = new JSONArray(json);
            List<EaseEmojiconGroupEntity> groups = new ArrayList<>();

            for(int i = 0; i < groupArray.length(); ++i) {
                JSONObject groupObject = groupArray.getJSONObject(i);
                // A group or entry missing a key throws JSONException, which discards the whole
                // result, not just that group.
                JSONArray iconArray = groupObject.getJSONArray("data");
                List<EaseEmojicon> emojicons = new ArrayList<>();

                for(int j = 0; j < iconArray.length(); ++j) {
                    JSONObject iconObject = iconArray.getJSONObject(j);
                    EaseEmojicon emojicon = new EaseEmojicon();
                    emojicon.setType(EaseEmojicon.Type.BIG_EXPRESSION);
                    emojicon.setIconPath(BitmapUtils.filePath + "Emoticon/Icon/" + iconObject.getString("emoticonImage"));
                    // The keyword becomes the emoticon's name.
                    emojicon.setName(iconObject.getString("keyWord"));
                    emojicons.add(emojicon);
                }

                EaseEmojiconGroupEntity group = new EaseEmojiconGroupEntity();
                // Only the first three groups get a tab icon; any further group is added with no
                // icon set.
                switch(i) {
                    case 0:
                        group.setIcon(R.drawable.key2);
                        break;
                    case 1:
                        group.setIcon(R.drawable.key3);
                        break;
                    case 2:
                        group.setIcon(R.drawable.key4);
                }

                group.setType(EaseEmojicon.Type.BIG_EXPRESSION);
                group.setEmojiconList(emojicons);
                groups.add(group);
            }

            return groups;
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error returns null rather than a partial list.
            return null;
        }
    }
}
