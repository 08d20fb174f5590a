/*
 * Lets the signed-in user edit their profile, sending each field to the server as soon as an edit
 * is confirmed. onCreate copies the session user into currentUser and fills the views. Each click
 * opens a dialog, picker or other activity, and its result updates the view, calls saveUserField
 * for one property, mirrors the value into currentUser and sets hasChanges. A new avatar goes
 * through gallery or camera, then crop, then an upload of the saved bitmap. On back, if anything
 * changed, the user is reloaded, broadcast and cached locally before the screen closes.
 */
package com.calridex.facecover.ui.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.UserHolder;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.data.remote.ImageSuffixes;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DialogUtils;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.ZodiacUtils;
import com.calridex.facecover.view.SimpleTextWatcher;
import com.calridex.facecover.view.citypicker.CityPicker;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.functions.Func1;

public class UserInfoEditActivity extends BaseActivity2 {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_district)
    TextView tvDistrict;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hobby_hint)
    TextView tvHobbyHint;
    @BindView(R.id.tag_group_hobby)
    TagGroup tagGroupHobby;
    @BindView(R.id.et_description)
    EditText etDescription;
    @BindView(R.id.iv_disclosure)
    ImageView ivDisclosure;

    /**
     * The user that every edit writes into; the birthday picker and hobby screen are prefilled
     * from it.
     */
    private UserEntity currentUser;
    /**
     * Set by each confirmed edit and never cleared; onBackPressed reads it to decide whether to
     * refresh and cache the user before leaving.
     */
    private boolean hasChanges = false;
    /**
     * Created lazily by showUploadProgress and set back to null when dismissed while showing.
     */
    private ProgressDialog uploadDialog = null;

    /**
     * Last district chosen in the city picker; confirming without a new selection sends these
     * initial values or the previous choice.
     */
    private String provinceId = "11";
    private String cityId = "1";
    private String provinceName = "";
    private String cityName = "";

    /**
     * Gallery and camera results both lead to a crop request, and only the crop result carries the
     * bitmap to upload.
     */
    public static final int REQUEST_CAMERA = 2;
    public static final int REQUEST_GALLERY = 3;
    public static final int REQUEST_CROP = 4;
    public static final int REQUEST_HOBBY = 22;

    private CityPicker cityPicker;

//  avatar
    private static final String TEMP_AVATAR_FILE_NAME = "tempface.png";
    /**
     * The cropped avatar, held here until uploadAvatar writes it to disk.
     */
    Bitmap avatarBitmap;
    /**
     * Name used both for the local file and the upload; an empty name makes uploadAvatar skip the
     * upload.
     */
    String avatarFileName = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_user_info_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // The rest of onCreate dereferences currentUser without a null check, so the session must
        // hold a user when this screen opens.
        currentUser = SessionManager.getInstance(getApplicationContext()).getUser();

        showSavedAvatar();
        if (!TextUtils.isEmpty(currentUser.getUserNick())) {
            tvNick.setText(currentUser.getUserNick());
        }
        // Codes 1, 2 and 3 map to male, female and unknown text; any other code leaves the
        // layout's own text.
        if (currentUser.getUserGender() == 1) {
            tvGender.setText(R.string.text_male);
        } else if (currentUser.getUserGender() == 2) {
            tvGender.setText(R.string.text_female);
        } else if (currentUser.getUserGender() == 3) {
            tvGender.setText(R.string.text_unknow);
        }
        // lookupCity turns the stored ids into province and city names; a null array or either
        // null entry falls back to the default district text.
        String[] lookup = AppUtils.lookupCity(currentUser.getUserProvince(), currentUser.getUserCity(), this);
        if (lookup == null || lookup[0] == null || lookup[1] == null) {
            tvDistrict.setText(R.string.text_default_district);
        } else {
            // Two spaces separate the names, the same format the district dialog writes.
            tvDistrict.setText(String.format("%s  %s", lookup[0], lookup[1]));
        }
        if (!TextUtils.isEmpty(currentUser.getUserBirthday())) {
            // showBirthday requires the stored text in the yyyy-MM-dd pattern.
            showBirthday(currentUser.getUserBirthday());
        } else {
            tvBirthday.setText(R.string.choose_your_birthday);
        }
        if (TextUtils.isEmpty(currentUser.getUserSchool())) {
            tvSchool.setHint(R.string.prompt_school);
        } else {
            tvSchool.setText(currentUser.getUserSchool());
        }
        if (TextUtils.isEmpty(currentUser.getUserJob())) {
            tvJob.setHint(R.string.prompt_job);
        } else {
            tvJob.setText(currentUser.getUserJob());
        }
        // showHobbyTags also handles a null list, showing the hint instead of tags.
        showHobbyTags(currentUser.getUserTags());
        if (TextUtils.isEmpty(currentUser.getUserDescription())) {
            etDescription.setHint(R.string.prompt_description);
        } else {
            etDescription.setText(currentUser.getUserDescription());
        }
        // Added after the description is prefilled, so filling it does not trigger a save; from
        // here on each text change, even a single typed character, sends its own update.
        etDescription.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                saveUserField("description", s.toString());
                currentUser.setUserDescription(s.toString());
                hasChanges = true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the upload dialog if it is still showing when the activity goes away.
        dismissUploadProgress();
    }

    @Override
    public void onBackPressed() {
        // Fields were already sent one by one, so this path only refreshes the user before
        // leaving.
        if (hasChanges) {
            DialogUtils.showProgress(UserInfoEditActivity.this, "保存个人信息中...");
            // The user is fetched fresh from the server instead of sending currentUser; the result
            // is posted as a UserHolder event and then written to the local store.
            DataManager.getInstance(getApplicationContext())
                    .getSelf()
                    .concatMap(new Func1<UserEntity, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(UserEntity userEntity) {
                            EventBus.getDefault().post(new UserHolder(userEntity));
                            return MaterialUserDao.getInstance(getApplicationContext()).saveUser(userEntity);
                        }
                    })
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                        }

                        @Override
                        public void onCompleted() {
                            DialogUtils.dismissProgress();
                            // Leaves only after the refresh and local save finish; calling the
                            // superclass method skips the hasChanges check in this one.
                            UserInfoEditActivity.super.onBackPressed();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            DialogUtils.dismissProgress();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A non-empty list shows the tag group and hides the hint and disclosure arrow; a null or
     * empty list does the reverse. On empty, the old tags are only hidden, not removed from the
     * group.
     */
    private void showHobbyTags(List<String> tags) {
        if (!CollectionUtils.isEmpty(tags)) {
            tagGroupHobby.setVisibility(View.VISIBLE);
            tagGroupHobby.setTags(tags);
            tvHobbyHint.setVisibility(View.GONE);
            ivDisclosure.setVisibility(View.GONE);
        } else {
            tagGroupHobby.setVisibility(View.GONE);
            tvHobbyHint.setVisibility(View.VISIBLE);
            ivDisclosure.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Checked apart from RESULT_OK because the hobby screen answers with its own code,
        // RESULT_HOBBIES. An empty selection is stored as null, so getUserTags then returns null
        // rather than an empty list.
        if (requestCode == REQUEST_HOBBY && resultCode == SelectHobbyActivity.RESULT_HOBBIES) {
            ArrayList<String> tags = data.getStringArrayListExtra("hobbies");
            currentUser.setUserTags(CollectionUtils.isEmpty(tags) ? null : tags);
            hasChanges = true;
            showHobbyTags(tags);
        }

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                if (data != null) {
                    //得到选择的图片地址
                    Uri galleryUri = data.getData();
                    //设定参数进行裁剪
                    cropAvatar(galleryUri);
                }
            } else if (requestCode == REQUEST_CAMERA) {
                //拍照完成,开始裁剪
                final File tempFile = new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_FILE_NAME);
                // Rebuilds the exact path handed to the camera in showAvatarDialog; the capture
                // result carries no data, so this file is the only link to the photo.
                Uri cameraUri = Uri.fromFile(tempFile);
                cropAvatar(cameraUri);
            } else if (requestCode == REQUEST_CROP) {
                if (data != null) {
                    //得到bitmap然后显示出来
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop was asked to return data inline, so the bitmap arrives in the
                        // "data" extra instead of as a file.
                        avatarBitmap = (Bitmap) extras.get("data");
                        ivAvatar.setImageBitmap(avatarBitmap);

                        //上传头像
                        showUploadProgress();
                        // The progress dialog is already showing; uploadAvatar closes it on every
                        // outcome, including a skipped upload.
                        uploadAvatar();
                    }
                }
            }
        }

    }

    /**
     * Reuses an existing dialog when one is still held, setting the message only once at creation.
     */
    private void showUploadProgress() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setMessage(getString(R.string.text_avatar_uploading));
        }
        uploadDialog.show();
    }

    /**
     * Only a showing dialog is dismissed and released; a created but hidden dialog stays held and
     * is reused.
     */
    private void dismissUploadProgress() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    private void showSavedAvatar() {
        // Loads the stored avatar with a 150-pixel WebP suffix appended, and shows default_avatar
        // if loading fails. Also restores the old image after a failed upload.
        Glide.with(getApplicationContext())
                .load(currentUser.getUserAvatar() + ImageSuffixes.sizedWebpSuffix(150))
                .asBitmap()
                .error(R.drawable.default_avatar)
                .dontAnimate()
                .into(ivAvatar);
    }

    /**
     * Builds a unique file name from the login identity, saves the cropped bitmap under it,
     * uploads that file to the avatar bucket, and on success saves the name as the user's avatar.
     */
    private void uploadAvatar() {
        //登录方式: 1 手机, 2 第三方, 3 邮箱
        int type = SessionManager.getInstance(getApplicationContext()).getType();
        // Each branch hashes the identity plus the current time, so every upload gets a new name:
        // a phone login yields the MD5 of "phone", the number and the millis, then ".png". Any
        // other type leaves avatarFileName as it was.
        if (type == 1) {
            avatarFileName = HashUtils.md5("phone"
                    + SessionManager.getInstance(getApplicationContext()).getPhone()
                    + System.currentTimeMillis()) + ".png";
        } else if (type == 2) {
            avatarFileName = HashUtils.md5(SessionManager.getInstance(getApplicationContext()).getOpenType()
                    + SessionManager.getInstance(getApplicationContext()).getOpenId() + System.currentTimeMillis()) + ".png";
        } else if (type == 3) {
            avatarFileName = HashUtils.md5("mail"
                    + SessionManager.getInstance(getApplicationContext()).getMail()
                    + System.currentTimeMillis()) + ".png";
        }

        // With no name or no bitmap, nothing is uploaded but the dialog is still closed.
        if (!TextUtils.isEmpty(avatarFileName) && avatarBitmap != null) {
            addSubscription(Observable.just(avatarFileName)
                    .map(new Func1<String, File>() {
                        @Override
                        public File call(String s) {
                            // Writes the bitmap into the square folder under the given name, then
                            // returns a File for that same path to upload.
                            BitmapUtils.saveBitmap(avatarBitmap, BitmapUtils.filePath + "/square/", s);
                            return new File(BitmapUtils.filePath + "/square/" + s);
                        }
                    })
                    .flatMap(new Func1<File, Observable<Boolean>>() {
                        @Override
                        public Observable<Boolean> call(File file) {
                            // The remote object gets the same name as the local file, and that
                            // name is what is later saved as the avatar.
                            return DataManager.getInstance(getApplicationContext())
                                    .uploadFile(ApiConfig.getAvatarBucket(), avatarFileName, file);
                        }
                    })
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            // A false result sends no avatar update and keeps the cropped image in
                            // the view; the dialog is closed by onCompleted.
                            if (success) {
                                saveUserField("avatar", avatarFileName);
                                currentUser.setUserAvatar(avatarFileName);
                                hasChanges = true;
                            } else {
                                Toast.makeText(UserInfoEditActivity.this, "更换头像失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCompleted() {
                            dismissUploadProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissUploadProgress();
                            // Puts the previously saved avatar back in place of the cropped
                            // preview.
                            showSavedAvatar();
                            Toast.makeText(UserInfoEditActivity.this, "更换头像失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }));
        } else {
            dismissUploadProgress();
        }
    }

    /**
     * Parses the text with the pattern yyyy-MM-dd, for example "2000-03-05", and shows it followed
     * by its zodiac sign. Joda throws for text that does not match.
     */
    private void showBirthday(String birthday) {
        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        DateTime dateTime = dateTimeFormatter.parseDateTime(birthday);
        String zodiacSign = ZodiacUtils.getZodiacSign(dateTime.toDate());
        tvBirthday.setText(String.format("%s  %s", birthday, zodiacSign));
    }

    private void pickBirthday() {
        final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        final DateTime now = new DateTime();
        // The picker opens at 1990-01-01 unless a birthday is already stored.
        DateTime dateTime = new DateTime().withDate(1990, 1, 1);

        if (!TextUtils.isEmpty(currentUser.getUserBirthday())) {
            dateTime = dateTimeFormatter.parseDateTime(currentUser.getUserBirthday());
        }

        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                view.setMaxDate(now.getMillis());

                // DatePicker months run 0 to 11 and Joda's run 1 to 12, hence +1 here and -1 when
                // opening. Picking 5 March 2000 gives monthOfYear 2, so the saved text is
                // "2000-03-05".
                DateTime selectDateTime = new DateTime().withDate(year, monthOfYear + 1, dayOfMonth);
                showBirthday(selectDateTime.toString(dateTimeFormatter));

                saveUserField("birthday", selectDateTime.toString(dateTimeFormatter));
                currentUser.setUserBirthday(selectDateTime.toString(dateTimeFormatter));
                hasChanges = true;
            }
        }, dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        // Dates after the moment the dialog opened cannot be picked.
        dialog.getDatePicker().setMaxDate(now.getMillis());
        dialog.show();
    }

    private void showAvatarDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_set_avatar))
                .setItems(getResources().getStringArray(R.array.array_avatar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens the gallery and item 1 the camera; any other index does
                        // nothing.
                        switch (which) {
                            case 0://从图库中选择
                                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
                                startActivityForResult(galleryIntent, REQUEST_GALLERY);
                                break;
                            case 1:
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File mCurrentPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_FILE_NAME);
                                // The old temp file is removed so the capture writes a fresh file
                                // at the path read back in onActivityResult.
                                if (mCurrentPhotoFile.exists()) {
                                    mCurrentPhotoFile.delete();
                                }
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivityForResult(cameraIntent, REQUEST_CAMERA);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 320 by 320 pixels and returned inline. The
     * result comes back under REQUEST_CROP.
     */
    private void cropAvatar(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP); //设置裁剪参数显示图片至ImageView
    }

    /**
     * Sends one property with its new text value and does not report back: the result handler is
     * empty and errors are only printed. Callers update currentUser and the views without waiting
     * for or checking the outcome.
     */
    private void saveUserField(String property, String value) {
        addSubscription(DataManager.getInstance(getApplicationContext())
                .updateUser(property, value)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        handleSaveResult(successEntity);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleSaveResult(SuccessEntity successEntity){

                    }
                }));
    }

    @OnClick({R.id.iv_avatar, R.id.nickBar, R.id.genderBar, R.id.districtBar, R.id.birthdayBar, R.id.schoolBar, R.id.jobBar, R.id.hobbyBar})
    public void onClick(View view) {
        // Each case opens the editor for one field; results are applied in the callbacks below or
        // in onActivityResult.
        switch (view.getId()) {
            case R.id.iv_avatar:
                showAvatarDialog();
                break;
            case R.id.nickBar:
                // The nick is prefilled from currentUser, while school and job are prefilled from
                // their text views.
                DialogUtils.showInputDialog(this, "输入你的昵称", currentUser.getUserNick(), false, new DialogUtils.InputCallback() {
                    @Override
                    public void onInputConfirmed(String content) {
                        tvNick.setText(content);

                        saveUserField("nick", content);
                        currentUser.setUserNick(content);
                        hasChanges = true;
                    }
                });
                break;
            case R.id.genderBar:
                new AlertDialog.Builder(this)
                        .setTitle("选择你的性别")
                        .setItems(getResources().getStringArray(R.array.array_gender), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only male (0) and female (1) can be chosen, saved as codes 1 and
                                // 2 to match the codes onCreate reads.
                                switch (which) {
                                    case 0:
                                        tvGender.setText(R.string.text_male);

                                        saveUserField("gender", "1");
                                        currentUser.setUserGender(1);
                                        hasChanges = true;
                                        break;
                                    case 1:
                                        tvGender.setText(R.string.text_female);

                                        saveUserField("gender", "2");
                                        currentUser.setUserGender(2);
                                        hasChanges = true;
                                        break;
                                }
                            }
                        })
                        .show();
                break;
            case R.id.districtBar:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View layout = LayoutInflater.from(this).inflate(R.layout.view_city_picker_dialog, null);
                // Held in a field so the listener can read the picker; each selection copies the
                // chosen ids and names into the district fields.
                cityPicker = (CityPicker) layout.findViewById(R.id.city_picker);
                cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
                    @Override
                    public void onSelecting(boolean selected) {
                        provinceId = cityPicker.getSelectedProvinceId();
                        cityId = cityPicker.getSelectedCityId();
                        provinceName = cityPicker.getSelectedProvinceName();
                        cityName = cityPicker.getSelectedCityName();
                    }
                });

                builder.setTitle("选择你的地区")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Province and city go as two separate requests; the label uses
                                // the picked names in the same two-space format as onCreate.
                                saveUserField("province", provinceId);
                                saveUserField("city", cityId);
                                tvDistrict.setText(String.format("%s  %s", provinceName, cityName));

                                currentUser.setUserProvince(provinceId);
                                currentUser.setUserCity(cityId);
                                hasChanges = true;
                            }
                        })
                        .setView(layout)
                        .show();
                break;
            case R.id.birthdayBar:
                pickBirthday();
                break;
            case R.id.schoolBar:
                DialogUtils.showInputDialog(this, "输入你的学校",
                        tvSchool.getText().toString(), true, new DialogUtils.InputCallback() {
                            @Override
                            public void onInputConfirmed(String content) {
                                tvSchool.setText(content);

                                saveUserField("school", content);
                                currentUser.setUserSchool(content);
                                hasChanges = true;
                            }
                        });
                break;
            case R.id.jobBar:
                DialogUtils.showInputDialog(this, "输入你的职业",
                        tvJob.getText().toString(), true, new DialogUtils.InputCallback() {
                            @Override
                            public void onInputConfirmed(String content) {
                                tvJob.setText(content);

                                saveUserField("job", content);
                                currentUser.setUserJob(content);
                                hasChanges = true;
                            }
                        });
                break;
            case R.id.hobbyBar:
                // A new list is passed, so the hobby screen gets a copy of the current tags, or an
                // empty list when there are none.
                ArrayList<String> tags = new ArrayList<>();
                if (!CollectionUtils.isEmpty(currentUser.getUserTags())) {
                    tags.addAll(currentUser.getUserTags());
                }
                // The chosen hobbies come back through onActivityResult under REQUEST_HOBBY.
                startActivityForResult(new Intent().setClass(this, SelectHobbyActivity.class).putStringArrayListExtra("tags", tags), REQUEST_HOBBY);
                break;
        }
    }

}
