/*
 * Settings screen for callback calling. Each click handler flips or sets a value in the
 * preferences file named by app_spname, then calls LoadSet, which redraws every checkbox image and
 * the mode label from the stored values. Unset booleans default to true and call_rec defaults to
 * 开启, so a fresh install shows everything checked. The auto-call mode is chosen in a single-choice
 * dialog and stored as the row index in text form.
 */
package zhongguo.sqwtxzs.nnnview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zhongguo.sqwtxzs.R;

public class Set_HuiBo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_set_hui);
		LoadSet();
	}

	public void Go_Back(View v) {
		this.finish();
	}

	/**
	 * Restores only background music and auto-answer to on; the other settings keep their values.
	 */
	public void Do_ReSET(View v) {
		Prs_Set_Bollean("call_hb_bgmusic", true);
		Prs_Set_Bollean("call_hb_autoanswer", true);
		LoadSet();
	}

	public void Show_Toast(String str) {
		Toast.makeText(Set_HuiBo.this, str, Toast.LENGTH_SHORT).show();
	}

	public void Change_AutoAnswer(View v) {
		Show_SelectDialog_FASTCALL();
	}

	public void Change_BgMusic(View v) {
		if (Prs_Get_Bollean("call_hb_bgmusic", true)) {
			Prs_Set_Bollean("call_hb_bgmusic", false);
		} else {
			Prs_Set_Bollean("call_hb_bgmusic", true);
		}
		LoadSet();
	}

	public void Change_HB_YCHM(View v) {
		if (Prs_Get_String("call_rec", "开启").equals("开启")) {
			Prs_Set_String("call_rec", "关闭");
		} else {
			Prs_Set_String("call_rec", "开启");
		}
		LoadSet();
	}

	/**
	 * Callback can be toggled only while call_zb_canuse is true; otherwise the toast appears and
	 * nothing changes in either direction.
	 */
	public void Change_HB_OPEN(View v) {
		if (!Prs_Get_Bollean("call_zb_canuse", true)) {
			Show_Toast("直拨和回拨至少需要启用一个");
		} else {
			if (Prs_Get_Bollean("call_hb_canuse", true)) {
				Prs_Set_Bollean("call_hb_canuse", false);
			} else {
				Prs_Set_Bollean("call_hb_canuse", true);
			}
		}

		LoadSet();
	}

	private void LoadSet() {
		ImageView imageV_zdjt = findViewById(R.id.imageView_zdjt);
		ImageView imageV_callbg = findViewById(R.id.imageView_callbg);
		ImageView imageV_callychm = findViewById(R.id.imageView_ychm);
		ImageView imageV_callhbeab = findViewById(R.id.imageView_hb_eab);

		if (!Prs_Get_Bollean("call_hb_autoanswer", true)) {
			imageV_zdjt.setImageResource(R.drawable.checkboxno);
		} else {
			imageV_zdjt.setImageResource(R.drawable.checkboxyes);
		}

		if (!Prs_Get_Bollean("call_hb_bgmusic", true)) {
			imageV_callbg.setImageResource(R.drawable.checkboxno);
		} else {
			imageV_callbg.setImageResource(R.drawable.checkboxyes);
		}

		// imageView_ychm is set again from call_rec just below, and that later write decides what
		// is shown.
		if (!Prs_Get_Bollean("call_hb_touchuan", true)) {
			imageV_callychm.setImageResource(R.drawable.checkboxno);
		} else {
			imageV_callychm.setImageResource(R.drawable.checkboxyes);
		}
		if (Prs_Get_String("call_rec", "开启").equals("开启")) {
			imageV_callychm.setImageResource(R.drawable.checkboxyes);
		} else {
			imageV_callychm.setImageResource(R.drawable.checkboxno);
		}

		if (!Prs_Get_Bollean("call_hb_canuse", true)) {
			imageV_callhbeab.setImageResource(R.drawable.checkboxno);
		} else {
			imageV_callhbeab.setImageResource(R.drawable.checkboxyes);
		}

		TextView textView_automode = findViewById(R.id.textView_automode);
		// Values 0 to 3 map to the four labels; any other stored value leaves the text as it was.
		if (Prs_Get_String("call_autocallmode", "0").equals("0")) {
			textView_automode.setText("模式一");
		} else if (Prs_Get_String("call_autocallmode", "0").equals("1")) {
			textView_automode.setText("模式二");
		} else if (Prs_Get_String("call_autocallmode", "0").equals("2")) {
			textView_automode.setText("模式三");
		} else if (Prs_Get_String("call_autocallmode", "0").equals("3")) {
			textView_automode.setText("手动");
		}

	}

	public void Show_SelectDialog_FASTCALL() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Set_HuiBo.this);
		builder.setTitle("请选择：");
		// 以当前模式作为初始选择，未改动直接确定时保持原值
		final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener(
				Integer.parseInt(Prs_Get_String("call_autocallmode", "0")));
		// Integer.parseInt throws if the stored mode is not a number; the parsed index both
		// preselects the row and seeds the listener.
		builder.setSingleChoiceItems(R.array.hobby_autocall,
				choiceListener.getWhich(),
				choiceListener);

		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// Reads the listener's last index, so pressing OK without touching a row saves the
				// preselected mode again; closing the dialog any other way saves nothing.
				int choiceWhich = choiceListener.getWhich();
				Prs_Set_String("call_autocallmode", choiceWhich + "");
				LoadSet();
			}
		};
		builder.setPositiveButton("确定", btnListener);

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Holds the currently picked row; it starts at the stored mode and is overwritten on each row
	 * tap.
	 */
	private class ChoiceOnClickListener implements
			DialogInterface.OnClickListener {
		private int which;

		ChoiceOnClickListener(int which) {
			this.which = which;
		}

		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * Each helper reopens the preferences file by name; commit writes before returning, so the
	 * LoadSet call right after sees the new value.
	 */
	public void Prs_Set_String(String Pname, String Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(getResources()
				.getString(R.string.app_spname), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(Pname, Pvlaue); // 放入Editor
		editor.commit(); // 提交保存数据

	}

	public void Prs_Set_Bollean(String Pname, Boolean Pvlaue) {
		SharedPreferences MyPreferences = getSharedPreferences(getResources()
				.getString(R.string.app_spname), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putBoolean(Pname, Pvlaue); // 放入Editor
		editor.commit(); // 提交保存数据

	}

	public boolean Prs_Get_Bollean(String Pname, Boolean Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences(getResources()
				.getString(R.string.app_spname), Context.MODE_PRIVATE);
		return settings.getBoolean(Pname, Pdefvlaue);
	}

	public String Prs_Get_String(String Pname, String Pdefvlaue) {
		SharedPreferences settings = getSharedPreferences(getResources()
				.getString(R.string.app_spname), Context.MODE_PRIVATE);
		return settings.getString(Pname, Pdefvlaue);
	}

}
