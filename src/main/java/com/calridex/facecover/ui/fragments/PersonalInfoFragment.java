/*
 * Shows a user's profile details: location, gender with age and zodiac sign, school, job, hobbies
 * and description. The user parcel from the arguments is read in onCreate and rendered by
 * bindUserInfo once the activity is created. While the view exists, the fragment is registered
 * with EventBusHelper, and a UserHolder event carrying a user re-renders the same views.
 * bindUserInfo formats each field and hides the school, job and hobby rows when their data is
 * empty.
 */
package com.calridex.facecover.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calridex.facecover.R;
import com.calridex.facecover.data.event.UserHolder;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.ZodiacUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class PersonalInfoFragment extends Fragment {
    private static final String ARG_USER_ENTITY = "userEntity";
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_job)
    TextView tvJob;
    @BindView(R.id.tv_hobby)
    TextView tvHobby;
    @BindView(R.id.tv_personal_profile)
    TextView tvPersonalProfile;
    @BindView(R.id.tv_school)
    TextView tvSchool;
    private UserEntity userEntity;
    private Unbinder unbinder;

    public static PersonalInfoFragment newInstance(UserEntity user) {
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        Bundle bundle = new Bundle();
        // The user travels as a Parcelable in the arguments, so it is restored with the fragment.
        bundle.putParcelable(ARG_USER_ENTITY, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userEntity = getArguments().getParcelable(ARG_USER_ENTITY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registration is tied to the view's lifetime and matched by the unregister in
        // onDestroyView, because the event handler writes to the bound views.
        EventBusHelper.register(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindUserInfo(userEntity);
    }

    @Subscribe
    public void onUserInfoChangeEvent(UserHolder event) {
        // Events without a user are ignored, leaving the current display as it is.
        if (event.user != null) {
            bindUserInfo(event.user);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering comes before unbind, so the handler is detached before its views are
        // nulled.
        EventBusHelper.unregister(this);
        unbinder.unbind();
    }


    private void bindUserInfo(UserEntity user) {
        String cityOrSuburb = null;
        String[] strings = AppUtils.lookupCity(user.getUserProvince(), user.getUserCity(), getActivity());
        // Location is shown only when the lookup returns at least two names, joined with a space;
        // for example {"A", "B"} gives "A B". Otherwise the text is cleared.
        if (strings != null && strings.length >= 2) {
            cityOrSuburb = strings[0];
            cityOrSuburb += " ";
            cityOrSuburb += strings[1];
        }
        if (cityOrSuburb != null) {
            tvLocation.setText(String.format("常驻地 %s", cityOrSuburb));
        } else {
            tvLocation.setText("");
        }
        String genderString = "";
        // Gender code 1 or 2 picks the matching string; any other code leaves the gender part
        // empty.
        if (user.getUserGender() == 1) {
            genderString = getString(R.string.text_male);
        } else if (user.getUserGender() == 2) {
            genderString = getString(R.string.text_female);
        }
        // The birthday is parsed as yyyy-MM-dd, and on success the age with its suffix and the
        // zodiac sign are appended after the gender, each separated by a space. A parse failure
        // shows only the gender part, and so does an empty birthday.
        if (!TextUtils.isEmpty(user.getUserBirthday())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            try {
                Date birthday = simpleDateFormat.parse(user.getUserBirthday());
                genderString += " ";
                genderString += ZodiacUtils.getAge(birthday);
                genderString += "岁";
                genderString += " ";
                genderString += ZodiacUtils.getZodiacSign(birthday);
                tvGender.setText(genderString);
            } catch (ParseException e) {
                e.printStackTrace();
                tvGender.setText(genderString);
            }
        } else {
            tvGender.setText(genderString);
        }

        // set user job and school
        String job = user.getUserJob();
        String school = user.getUserSchool();
        // School and job rows are hidden when empty and shown with a prefix otherwise, so a later
        // event can show or hide them again.
        if(TextUtils.isEmpty(school)) {
            tvSchool.setVisibility(View.GONE);
        } else {
            tvSchool.setVisibility(View.VISIBLE);
            tvSchool.setText(String.format("毕业于 %s", school));
        }
        if (TextUtils.isEmpty(job)) {
            tvJob.setVisibility(View.GONE);
        } else {
            tvJob.setVisibility(View.VISIBLE);
            tvJob.setText(String.format("职业是 %s", job));
        }

        // set user hobbies
        List<String> tags = user.getUserTags();
        // Tags are joined with a full-width comma, and the substring drops the trailing one; for
        // example ["a", "b"] builds "a，b，" and shows "a，b".
        if (tags != null && tags.size() != 0) {
            StringBuilder hobbiesBuilder = new StringBuilder();
            for (int i = 0; i < tags.size(); i++) {
                hobbiesBuilder.append(tags.get(i));
                hobbiesBuilder.append("，");
            }
            String hobbiesString = hobbiesBuilder.toString();
            String hobbies = hobbiesString.substring(0, hobbiesString.length() - 1);
            tvHobby.setVisibility(View.VISIBLE);
            tvHobby.setText(String.format("我喜欢 %s", hobbies));
        } else {
            tvHobby.setVisibility(View.GONE);
        }

        // set user description
        if (!TextUtils.isEmpty(user.getUserDescription())) {
            tvPersonalProfile.setText(user.getUserDescription());
        }
    }
}
