/*
 * Lets the user toggle any mix of five goal buttons, tracking each as a flag plus a shared count
 * of how many are lit, and on confirm builds a quoted-name list of the lit goals. Each toggle
 * listener flips its flag, swaps between the normal and pressed background, and moves the count by
 * one so the confirm check never has to scan the flags.
 */
package com.evvinia.xueshahao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evvinia.xueshahao.BaseActivity;
import com.evvinia.xueshahao.R;
import com.evvinia.xueshahao.util.Common;

public class EvaluationActivity extends BaseActivity {

	Button bt_liberty;
	Button bt_fame;
	Button bt_help;
	Button bt_wealth;
	Button bt_power;
	Button bt_confirm;
	
	/**
	 * Number of goals currently lit, 0 to 5, kept in step with the five flags by every toggle
	 * listener.
	 */
	int chooseCoun = 0;
	
	Boolean liberty = false;
	Boolean fame = false;
	Boolean help = false;
	Boolean wealth = false;
	Boolean power = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		
		initView();
		initListener();
	}
	private void initView() {
		bt_liberty = (Button) findViewById(R.id.bt_liberty);
		bt_fame = (Button) findViewById(R.id.bt_fame);
		bt_help = (Button) findViewById(R.id.bt_help);
		bt_wealth = (Button) findViewById(R.id.bt_wealth);
		bt_power = (Button) findViewById(R.id.bt_power);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}
	private void initListener() {
		bt_liberty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A second tap undoes the first: it clears the flag, restores the unpressed image
				// and drops the count.
				if(liberty){
					liberty = false;
					bt_liberty.setBackgroundResource(R.drawable.test_liberty);
					chooseCoun--;
				}else{
					chooseCoun++;
					liberty = true;
					bt_liberty.setBackgroundResource(R.drawable.test_liberty_press);
				}
			}
		});
		bt_fame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(fame){
					fame = false;
					chooseCoun--;
					bt_fame.setBackgroundResource(R.drawable.test_fame);
				}else{
					chooseCoun++;
					fame = true;
					bt_fame.setBackgroundResource(R.drawable.test_fame_press);
				}
			}
		});
		bt_help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(help){
					help = false;
					chooseCoun--;
					bt_help.setBackgroundResource(R.drawable.test_help);
				}else{
					chooseCoun++;
					help = true;
					bt_help.setBackgroundResource(R.drawable.test_help_press);
				}
			}
		});
		bt_wealth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wealth){
					wealth = false;
					chooseCoun--;
					bt_wealth.setBackgroundResource(R.drawable.test_wealth);
				}else{
					chooseCoun++;
					wealth = true;
					bt_wealth.setBackgroundResource(R.drawable.test_wealth_press);
				}
			}
		});
		bt_power.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(power){
					power = false;
					chooseCoun--;
					bt_power.setBackgroundResource(R.drawable.test_power);
				}else{
					chooseCoun++;
					power = true;
					bt_power.setBackgroundResource(R.drawable.test_power_press);
				}
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The count is checked instead of the flags; zero means nothing is lit, so a tip
				// asks for at least one goal and nothing is built.
				if(chooseCoun==0){
					Common.tip(EvaluationActivity.this, "要点亮至少一个目标");
				}else{
					String testData = "{";
					// Only the first name is added without a leading comma; every later one adds
					// ",'name'".
					if(liberty){
						testData = testData+"'liberty'";
					}
					if(fame){
						testData = testData+",'fame'";	
					}
					if(help){
						testData = testData+",'help'";	
					}
					if(wealth){
						testData = testData+",'wealth'";	
					}
					if(power){
						testData = testData+",'power'";	
					}
					// If liberty was not lit, the string starts with "{,", which is trimmed; e.g.
					// fame and power give "{,'fame','power'" and end as "{'fame','power'}".
					testData = testData.replace("{,", "{")+"}";
				}
			}
		});
	}

}
