/*
 * Lets the user choose one of three music video quality levels and stores the choice in
 * Preferences as the enum constant's name. On create it sets a right-to-left layout, applies the
 * bundled font to the three buttons and reads the stored value. The "notSet" marker and any string
 * that names no constant both become High, and the matching button is then checked. The change
 * listener is attached only after that, so the initial check never goes through it; afterwards
 * each tap writes the new level straight to Preferences.
 */
package net.zalnera.pro.view.setting;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import net.zalnera.pro.R;
import net.zalnera.pro.model.musicvideo.MusicVideoQuality;
import net.zalnera.pro.util.Preferences;

public class MusicVideoSettingActivity extends AppCompatActivity
{
	private RadioGroup qualityGroup;
	private RadioButton lowRadio;
	private RadioButton highRadio;
	private RadioButton bestRadio;

	private Typeface typeface;
	private Preferences prefs;

	private FirebaseAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_music_video_setting);
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			FlurryAgent.onPageView();
			FlurryAgent.logEvent("MusicVideoSetting");
			analytics = FirebaseAnalytics.getInstance(this);

			prefs = new Preferences(this);
			typeface = Typeface.createFromAsset(getAssets(), "fonts/iransans.ttf");

			qualityGroup = (RadioGroup) findViewById(R.id.rg_select);
			lowRadio = (RadioButton) findViewById(R.id.rb_low);
			highRadio = (RadioButton) findViewById(R.id.rb_high);
			bestRadio = (RadioButton) findViewById(R.id.rb_best);

			lowRadio.setTypeface(typeface);
			highRadio.setTypeface(typeface);
			bestRadio.setTypeface(typeface);

			// Turning the "notSet" marker into High before parsing means a first run shows High
			// checked.
			if (prefs.getMusicVideoQuality().equals("notSet")) prefs.setMusicVideoQuality(MusicVideoQuality.High.toString());

			try
			{
				// valueOf matches exact, case-sensitive constant names, so "High" gives High; any
				// other text throws IllegalArgumentException, which the catch below handles.
				MusicVideoQuality q = MusicVideoQuality.valueOf(prefs.getMusicVideoQuality());
				switch (q)
				{
					case Low:
						qualityGroup.check(R.id.rb_low);
						break;
					case High:
						qualityGroup.check(R.id.rb_high);
						break;
					case Best:
						qualityGroup.check(R.id.rb_best);
						break;
				}
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
				// Writing High back keeps the stored value in step with the button checked on the
				// next line.
				prefs.setMusicVideoQuality(MusicVideoQuality.High.toString());
				qualityGroup.check(R.id.rb_high);
			}

			qualityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int position)
				{
					try
					{
						// position is the view id of the newly checked button, not an index, so it
						// is compared against the R.id values.
						switch (position)
						{
							case R.id.rb_best:
								try
								{
									prefs.setMusicVideoQuality(MusicVideoQuality.Best.toString());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								break;

							case R.id.rb_high:
								try
								{
								prefs.setMusicVideoQuality(MusicVideoQuality.High.toString());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								break;

							case R.id.rb_low:
								try
								{
								prefs.setMusicVideoQuality(MusicVideoQuality.Low.toString());
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								break;
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



}
