/*
 * Stand-in for the AChartEngine chart library's series (org.achartengine.model), which no registry
 * here serves: a titled list of x, y points.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Only clear exists here; the library's series also adds, counts and reads points.
 */
public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void clear() {
        points.clear();
    }
}
