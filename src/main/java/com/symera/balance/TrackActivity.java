/*
 * Shows one ride's start time, distance and duration from the intent extras and draws the ride's
 * GPS track. The start-time string links the ride to its LocationPoint rows. onCreate loads every
 * stored point, keeps those whose start_time equals it and gives them to TrackView, which scales
 * them into a square and joins them in list order. The activity registers with SystemApplication
 * when created; when destroyed it unregisters and cancels requests tagged with itself.
 */
package com.symera.balance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symera.balance.entity.LocationPoint;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.DateUtil;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A ride's track: its start time, mileage and run time, and its GPS points drawn as a line.
 */
public class TrackActivity extends AppCompatActivity {
    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        SystemApplication.getInstance().AddActivity(self);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        // The start time is both shown and used below to pick this ride's points; the mileage line
        // shows the extra divided by 1000 with two decimals, so 12500.0 displays as 12.50 km.
        String startTime = extras.getString("startTime", "");
        ((TextView) findViewById(R.id.startTimeTv)).setText(startTime);
        ((TextView) findViewById(R.id.mileageTv)).setText(String.format(Locale.US, "%.2f km", extras.getDouble("mileage") / 1000));
        ((TextView) findViewById(R.id.runTimeTv)).setText(DateUtil.secToTime(extras.getInt("runTime")));
        // Every stored point is loaded and filtered in memory, so the work grows with the points
        // of all rides; the matches keep the order in which findAll returned them.
        List<LocationPoint> points = new ArrayList<>();
        for (LocationPoint point : DataSupport.findAll(LocationPoint.class)) {
            // Only an exact string match counts, so the points must have been saved with this very
            // start-time text.
            if (startTime.equals(point.getStart_time())) {
                points.add(point);
            }
        }
        ((FrameLayout) findViewById(R.id.trackFl)).addView(new TrackView(self, points),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels pending OkHttp calls tagged with this activity, so their callbacks don't arrive
        // after it is gone.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * The points scaled into the view, north up, joined in ride order.
     */
    static class TrackView extends View {
        /**
         * Holds the caller's list itself, not a copy.
         */
        private final List<LocationPoint> points;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TrackView(Context context, List<LocationPoint> points) {
            super(context);
            this.points = points;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(0xFF1E88E5);
        }

        List<LocationPoint> getPoints() {
            return points;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // An empty ride draws nothing; without this return the bounds would stay at their
            // extreme start values.
            if (points.isEmpty()) {
                return;
            }
            // The bounds start at opposite extremes so that the first point sets both the minimum
            // and the maximum.
            double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE, minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
            for (LocationPoint p : points) {
                minLat = Math.min(minLat, p.getLatitude());
                maxLat = Math.max(maxLat, p.getLatitude());
                minLng = Math.min(minLng, p.getLongitude());
                maxLng = Math.max(maxLng, p.getLongitude());
            }
            // One span for both axes keeps the shape's proportions, using the larger of the
            // latitude and longitude ranges; the 1e-6 floor avoids dividing by zero when there is
            // a single point or all points are the same, which puts them at the top-left margin, x
            // = y = 24.
            double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-6);
            float margin = 24;
            // The track fits a square whose side is the shorter view side minus a 24 px margin on
            // each side; a 1080 by 1920 view gives 1080 - 48 = 1032.
            float size = Math.min(getWidth(), getHeight()) - 2 * margin;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                // Longitude grows to the right from minLng.
                float x = margin + (float) ((points.get(i).getLongitude() - minLng) / span * size);
                // Latitude is measured down from maxLat because screen y grows downward, so north
                // is at the top; with latitudes 0 to 0.01, a span of 0.01 and size 1032, a point
                // at latitude 0.005 lands at y = 24 + 0.5 * 1032 = 540.
                float y = margin + (float) ((maxLat - points.get(i).getLatitude()) / span * size);
                // The first point starts the path and gets a circle of radius 8 to mark where the
                // ride began.
                if (i == 0) {
                    path.moveTo(x, y);
                    canvas.drawCircle(x, y, 8, paint);
                } else {
                    path.lineTo(x, y);
                }
            }
            // The path is drawn after the loop, so the line is drawn over the start circle.
            canvas.drawPath(path, paint);
        }
    }
}
