/*
 * Draws one day of readings for a single sensor channel of a device as a line chart and lets the
 * user step back up to 14 days. onCreate reads the DeviceWay and device id from the intent,
 * configures the chart axes and calls getChartData; the day buttons in onClick move mCalendar,
 * rewrite mTvDate and fetch again. getChartData sends the text shown in mTvDate as the date, so
 * that text decides which day is requested and must be updated before each fetch. The x-axis
 * formatter turns sample indexes into times of day in 15-minute steps.
 */
package net.zenradex.smarthome.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.zenradex.smarthome.R;
import net.zenradex.smarthome.vo.DeviceWay;

import org.json.JSONArray;

import snb.api.SNBApi;

public class AiqDetailActivity extends BaseActivity {

	Button mBtnPrev;
	Button mBtnNext;
	Button mBtnLeft;
	Button mBtnRight;
	RelativeLayout mLayoutTitle;
	TextView mTvDate;
	TextView mTvTitle;
	LineChart mChart;
	private Calendar mCalendar;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private DeviceWay deviceWay;
	private String dev_id;
	/**
	 * Kept between 0 and 14 by onClick; 0 also turns on the trimming of trailing zero samples in
	 * getChartData.
	 */
	private int day; // 0当天 1前一天 2前两天。。。

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aiq_detail);
		ButterKnife.bind(this);
		mCalendar = Calendar.getInstance();
		deviceWay = (DeviceWay) this.getIntent().getSerializableExtra(
				"deviceWay");
		dev_id = this.getIntent().getStringExtra("dev_id");
		// The title is the channel name shortened by removing or replacing fixed words.
		mTvTitle.setText(deviceWay.getName().replaceAll("感应器", "")
				.replaceAll("光敏传感器", "光照"));
		mTvDate.setText(sdf.format(mCalendar.getTime()));
		mChart.setDrawGridBackground(false); // 是否显示表格颜色
		mChart.getDescription().setEnabled(false); // 不显示描述
		mChart.setTouchEnabled(false);
		XAxis x1 = mChart.getXAxis();
		x1.enableGridDashedLine(10f, 10f, 0f);
		x1.setPosition(XAxis.XAxisPosition.BOTTOM);
		x1.setTextSize(10f);
		x1.setTextColor(Color.WHITE);
		x1.setDrawAxisLine(true);
		x1.setDrawGridLines(true);
		x1.setCenterAxisLabels(false);
		x1.setAvoidFirstLastClipping(true);
		x1.setEnabled(true);
		// Forces exactly 13 evenly spaced labels, so labels can fall between sample indexes; the
		// formatter truncates those values.
		x1.setLabelCount(13, true); // 设置x轴显示文本数量
		x1.setGranularity(1f);
		x1.setValueFormatter(new IAxisValueFormatter() {

			private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
			// Reset to midnight on each call; only its time of day is printed, so the date it
			// holds does not matter.
			Calendar calendar = Calendar.getInstance();

			@Override
			public String getFormattedValue(float value, AxisBase axis) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// Index 0 maps to midnight and any other value v to (int)(v + 1) * 15 minutes
				// after it: v = 1 gives 00:30 and v = 94 gives 23:45, which is shown as 24:00
				// below.
				long datTime = TimeUnit.MILLISECONDS.toMinutes(calendar
						.getTimeInMillis()) + (int) (value == 0 ? value : (value + 1)) * 15;
				long time = TimeUnit.MINUTES.toMillis(datTime);
				String xLabel = mFormat.format(new Date(time));
				if (xLabel.equals("23:45")) {
					return "24:00";
				} else {
					return xLabel;
				}
			}
		});

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(6, true);
		leftAxis.enableGridDashedLine(10f, 10f, 0f);
		leftAxis.setDrawZeroLine(false);
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftAxis.setTextColor(Color.WHITE);
		leftAxis.setDrawGridLines(true);
		leftAxis.setGranularityEnabled(true);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		mChart.animateX(2500);

		Legend legend = mChart.getLegend();
		legend.setForm(Legend.LegendForm.LINE);
		legend.setEnabled(false);

		mChart.setDragDecelerationFrictionCoef(0.9f);

		mChart.setHighlightPerDragEnabled(true);

		mChart.setBackgroundColor(Color.BLACK);
		// The first fetch uses today's date, already written into mTvDate above.
		getChartData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_prev:
			// Moving back raises day to at most 14, sets the calendar one day earlier and shows
			// the next button again; at 14 the previous button is hidden.
			if (day < 14) {
				day++;
				mBtnNext.setVisibility(View.VISIBLE);
				mCalendar.add(Calendar.DATE, -1);
				mTvDate.setText(sdf.format(mCalendar.getTime()));
				getChartData();
			}
			if (day == 14) {
				mBtnPrev.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_next:
			// Moving forward mirrors this down to day 0, where the next button is hidden.
			if (day > 0) {
				day--;
				mBtnPrev.setVisibility(View.VISIBLE);
				mCalendar.add(Calendar.DATE, 1);
				mTvDate.setText(sdf.format(mCalendar.getTime()));
				getChartData();
			}
			if (day == 0) {
				mBtnNext.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_right:
			// Reloads the date currently shown.
			getChartData();
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the raw samples for the shown date, device id and channel id, then builds two data
	 * sets: the scaled readings and a flat zero-width baseline with one point per sample.
	 */
	private void getChartData() {
		SNBApi.getIndoorDeviceDetail(this, mTvDate.getText().toString(),
				dev_id, deviceWay.getId(), new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ArrayList<Entry> values = new ArrayList<Entry>();
						ArrayList<Entry> baseValues = new ArrayList<Entry>();
						List<Float> yVals = new ArrayList<Float>();
						try {
							JSONArray jsonArray = new JSONArray(response);
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each raw integer is divided by the channel's sensor value ratio;
								// for example 235 with a ratio of 10 gives 23.5.
								float yValue = jsonArray.getInt(i) * 1.0f / deviceWay.getSensorValueRatio();
								yVals.add(yValue);
								values.add(new Entry(i, yValue));
							}
							// On an empty array Collections.min throws, the catch below swallows
							// it and an empty chart is drawn.
							float min = Collections.min(yVals);
							float max = Collections.max(yVals);
							// 上下各留出20%的余量
							if (min==0) {
								mChart.getAxisLeft().setAxisMinimum(0);
							}else if(min>0){
								mChart.getAxisLeft().setAxisMinimum(
										min - ((min * 20f) / 100f));
							}else {
								float yy = Math.abs(min);
								mChart.getAxisLeft().setAxisMinimum(
										-(yy + ((yy * 20f) / 100f)));
							}
							// For a max at or below zero the bound moves 20% toward zero instead:
							// -5 gives -4 and 0 stays 0.
							if (max>0) {
								mChart.getAxisLeft().setAxisMaximum(
										max + ((max * 20f) / 100f));
							}else {
								float yy = Math.abs(max);
								mChart.getAxisLeft().setAxisMaximum(
										-(yy - ((yy * 20f) / 100f)));
							}
							// The baseline covers every sample index, so the x range still spans
							// the whole response after trailing readings are removed from the
							// first set.
							for (int i = 0; i < jsonArray.length(); i++) {
								baseValues.add(new Entry(i, mChart.getAxisLeft().getMinWidth()));
							}
							// For today, trailing zero readings are removed up to the first
							// non-zero from the end, so [5, 7, 0, 0] becomes [5, 7]; an all-zero
							// day becomes empty.
							if (day == 0) {
								// 当天尚未上报的时段去掉末尾的0值
								for (int i = values.size() - 1; i >= 0; i--) {
									Entry entry = values.get(i);
									if (entry.getY() == 0) {
										values.remove(i);
									} else {
										break;
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Built outside the try, so a parse failure still replaces the chart with
						// whatever entries were collected before it.
						LineDataSet set1 = new LineDataSet(values, "");
						set1.setAxisDependency(YAxis.AxisDependency.LEFT);
						set1.setColor(getResources().getColor(
								R.color.state_offline));
						set1.setLineWidth(1.5f);
						set1.setDrawCircles(false); // 折线端点是否有点
						set1.setDrawValues(false);
						set1.setDrawCircleHole(false);

						LineData data = new LineData(set1);
						LineDataSet set2 = new LineDataSet(baseValues, "");
						set2.setAxisDependency(YAxis.AxisDependency.LEFT);
						set2.setColor(getResources().getColor(R.color.red));
						set2.setLineWidth(0f);
						set2.setDrawCircles(false);
						set2.setDrawValues(false);
						set2.setDrawCircleHole(false);
						data.addDataSet(set2);
						data.setValueTextColor(Color.WHITE);
						data.setValueTextSize(9f);

						mChart.setData(data);
						mChart.invalidate();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows a toast; the previous chart stays while
						// mTvDate may already show the newly chosen date.
						Toast.makeText(AiqDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
