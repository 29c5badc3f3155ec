// Stand-in for the Baidu search SDK's WalkingRouteLine: a walk as a list of steps.
package com.baidu.mapapi.search.route;

import java.util.List;

public class WalkingRouteLine {
    public static class WalkingStep {
        final int distance;
        final String instructions;

        WalkingStep(int distance, String instructions) {
            this.distance = distance;
            this.instructions = instructions;
        }

        /** Length of the step in metres. */
        public int getDistance() {
            return distance;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    final List<WalkingStep> steps;

    WalkingRouteLine(List<WalkingStep> steps) {
        this.steps = steps;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }
}
