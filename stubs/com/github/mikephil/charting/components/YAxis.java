// Stand-in for MPAndroidChart's YAxis (a small working replacement).
package com.github.mikephil.charting.components;

/**
 * A y axis on one side; mSpacePercentTop and mSpacePercentBottom add space above and below the
 * data, in percent of its range.
 */
public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public final AxisDependency mAxisDependency;
    public float mSpacePercentTop = 10f, mSpacePercentBottom = 10f;

    public YAxis(AxisDependency side) {
        this.mAxisDependency = side;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    public void setSpaceBottom(float percent) {
        mSpacePercentBottom = percent;
    }

    @Override
    public void calculate(float min, float max) {
        float range = max - min;
        super.calculate(min - range * mSpacePercentBottom / 100f, max + range * mSpacePercentTop / 100f);
    }
}
