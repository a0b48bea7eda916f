// Stand-in for AMap's search SDK (com.amap.api.services.route): one walking path, its steps and totals.
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {
    private final List<WalkStep> steps;

    WalkPath(List<WalkStep> steps) {
        this.steps = steps;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }

    /** Metres. */
    public float getDistance() {
        float sum = 0;
        for (WalkStep s : steps) sum += s.getDistance();
        return sum;
    }

    /** Seconds. */
    public long getDuration() {
        float sum = 0;
        for (WalkStep s : steps) sum += s.getDuration();
        return Math.round(sum);
    }
}
