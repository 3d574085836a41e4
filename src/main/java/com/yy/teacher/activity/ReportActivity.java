/*
 * Lists five fixed report reasons as a single-choice list next to a free-text field. setReport
 * must fill reLists before onCreate builds the adapter from it. A tapped row is stored in the
 * adapter through setSelectedPosition, and then the list is redrawn.
 */
package com.yy.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.yy.teacher.R;
import com.yy.teacher.adapter.ReportAdapter;
import com.yy.teacher.model.ReportType;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {
	private ListView lvReport;
	private ReportAdapter reportAdapter;
	private List<ReportType> reLists;
	private EditText etInput;
	private RelativeLayout head;
	private ImageView ivSelected;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		setReport();
		setListener();
		setTitle(head, "举 报");
		reportAdapter = new ReportAdapter(ReportActivity.this, reLists);
		lvReport.setAdapter(reportAdapter);
		
	}
	private void initView() {
		head = (RelativeLayout) findViewById(R.id.head);
		lvReport = (ListView) findViewById(R.id.lv_report_type);
		etInput = (EditText) findViewById(R.id.et_input_report);
		ivSelected = (ImageView) findViewById(R.id.iv_report_item_checked);
	}
	
	@Override
	protected void obtainInfo() {

	}

	private void setListener() {
		lvReport.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				reportAdapter.setSelectedPosition(position);
				// Invalidating makes the list rebind its rows so they can redraw their checked
				// state for the new position.
				reportAdapter.notifyDataSetInvalidated();
			}
		});
		
		etInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the text field hides ivSelected and redraws the list; the adapter's
				// selected position is left unchanged.
				ivSelected.setVisibility(View.GONE);
				reportAdapter.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Builds a new reLists on each call; the five reasons keep the order they are added in.
	 */
	private void setReport() {
		ReportType repleaseType1 = new ReportType();
		repleaseType1.setReport("骚乱用户");
		ReportType repleaseType2 = new ReportType();
		repleaseType2.setReport("发布不健康消息");
		ReportType repleaseType3 = new ReportType();
		repleaseType3.setReport("存在诈骗金钱行为");
		ReportType repleaseType4 = new ReportType();
		repleaseType4.setReport("侮辱诋毁");
		ReportType repleaseType5 = new ReportType();
		repleaseType5.setReport("政治");
		reLists = new ArrayList<ReportType>();
		reLists.add(repleaseType1);
		reLists.add(repleaseType2);
		reLists.add(repleaseType3);
		reLists.add(repleaseType4);
		reLists.add(repleaseType5);
	}


	@Override
	public void retry() {

	}

	@Override
	public void netError() {

	}
	
}
