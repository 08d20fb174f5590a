/*
 * Fills the six TextView fields of a PersonalInfoFragment from the inflated layout and clears them
 * later. bind hands back an unbinder whose constructor looks each view up by id as a required
 * TextView. Its unbind nulls all six fields and then its own target reference, so a second unbind
 * throws IllegalStateException instead of running again.
 */
package com.calridex.facecover.ui.fragments;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calridex.facecover.R;

public class PersonalInfoFragment$$ViewBinder<T extends PersonalInfoFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new PersonalInfoUnbinder<T>(target, finder, source);
    }

    protected static class PersonalInfoUnbinder<T extends PersonalInfoFragment> implements Unbinder {
        protected T target;

        protected PersonalInfoUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup throws if its id is absent or not a TextView, naming the quoted field,
            // so the layout has to contain all six ids.
            target.tvLocation = finder.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
            target.tvGender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
            target.tvJob = finder.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
            target.tvHobby = finder.findRequiredViewAsType(source, R.id.tv_hobby, "field 'tvHobby'", TextView.class);
            target.tvPersonalProfile = finder.findRequiredViewAsType(source, R.id.tv_personal_profile, "field 'tvPersonalProfile'", TextView.class);
            target.tvSchool = finder.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target is null only after a previous unbind, which clears it as its last step.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Nulling the fields lets the fragment drop its references to the destroyed view
            // hierarchy.
            target.tvLocation = null;
            target.tvGender = null;
            target.tvJob = null;
            target.tvHobby = null;
            target.tvPersonalProfile = null;
            target.tvSchool = null;

            this.target = null;
        }
    }
}
