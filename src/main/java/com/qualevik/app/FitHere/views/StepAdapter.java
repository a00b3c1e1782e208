/*
 * Fills each hour row of the step page. The base list adapter inflates item_vw_step and calls
 * bind, which writes the time and three composed lines. Each line is a label, a space, the value,
 * and then the unit with no space before it.
 */
package com.qualevik.app.FitHere.views;

import android.content.Context;
import android.view.View;

import com.qualevik.app.FitHere.R;

import java.util.LinkedList;

/** The step page's hours: time, then steps, energy and distance, each with its label and unit. */
public class StepAdapter extends Vw_ListAdapter<StepAdapter.ContentData> {

    public StepAdapter(LinkedList<ContentData> data, Context context) {
        super(data, context, R.layout.item_vw_step);
    }

    @Override
    protected void bind(View row, int position, ContentData item) {
        setText(row, R.id.tv_step_time, item.mTime);
        // For example, label "Steps", value "1200" and an empty unit give "Steps 1200". Distance
        // "3.2" with unit "km" gives "Distance 3.2km".
        setText(row, R.id.tv_step_steps, item.mStepsLbl + " " + item.mSteps + item.mStepUnit);
        setText(row, R.id.tv_step_energy, item.mEnergyLbl + " " + item.mEnergy + item.mEnergyUnit);
        setText(row, R.id.tv_step_distance, item.mDistLbl + " " + item.mDistance + item.mDistUnit);
    }

    public static class ContentData {
        final String mTime, mStepsLbl, mEnergyLbl, mDistLbl, mSteps, mEnergy, mDistance;
        /**
         * Units start empty and are not final. Rows built without Set_Uint show bare numbers, and
         * Set_Uint must run before the row is bound for its units to appear.
         */
        String mStepUnit = "", mEnergyUnit = "", mDistUnit = "";

        public ContentData(String time, String stepsLbl, String energyLbl, String distLbl,
                           String steps, String energy, String distance) {
            mTime = time;
            mStepsLbl = stepsLbl;
            mEnergyLbl = energyLbl;
            mDistLbl = distLbl;
            mSteps = steps;
            mEnergy = energy;
            mDistance = distance;
        }

        public void Set_Uint(String stepUnit, String energyUnit, String distUnit) {
            mStepUnit = stepUnit;
            mEnergyUnit = energyUnit;
            mDistUnit = distUnit;
        }
    }
}
