/*
 * A login screen that reads an email and password, validates them and sends a password grant
 * through the token client. On success it stores the tokens and user status in Preferences and
 * then finishes with RESULT_OK. onCreate builds the views through setupStatusBar and initViews,
 * starts slider loading and reads the intent extras "acc", "password" and "invalidGrant" to
 * prefill the email or hand off to LoginRegisterActivity. The sign-in button and the password
 * editor action both call submitLogin, and the Retrofit callbacks move the LoadingButton between
 * its loading, done and error states.
 */
package net.zalnera.pro.oauth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dd.processbutton.iml.ActionProcessButton;
import com.flurry.android.FlurryAgent;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.rd.PageIndicatorView;
import com.rd.animation.AnimationType;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.GeneralSecurityException;
import java.util.List;

import net.zalnera.pro.R;
import net.zalnera.pro.adapter.movie.MovieSliderImageAdapter;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.cloud.TokenModel;
import net.zalnera.pro.model.help.HelpModel;
import net.zalnera.pro.model.oauth.ErrorMessageLogin;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.util.Angry;
import net.zalnera.pro.util.LoadingButton;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.util.eMiTextPersian;
import net.zalnera.pro.view.main.HelpActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

	private ViewPager sliderPager;
	/**
	 * Built in initViews from makeRequest(). It serves the user check, the token upload and the
	 * slider request, but not the login call.
	 */
	IApiService authApi;
	LinearLayout emailLoginForm;
	AutoCompleteTextView emailField;
	EditText passwordField;
	ActionProcessButton signInButton;
	/**
	 * Supplies both the general client and the token client, and converts error bodies with the
	 * token client's converter.
	 */
	RestApiController apiClientFactory;
	eMiTextPersian registerButton, forgetPasswordButton;
	Preferences userSessionStore;
	LoadingButton progressButtonHelper;
	private RelativeLayout sliderSection;
	private final int loginRequestCode = 1009;
	private CollapsingToolbarLayout collapsingToolbar;
  /**
   * When true, the activity closes once the post-login calls complete. It starts true, and the
   * "acc" branch sets it true again.
   */
  private boolean autoFinish=true;
  /**
   * Sends a request only when both fields pass validation. The password is checked first and the
   * email second, so when both fail, focusView ends on the email field and that field gets focus.
   */
  private void submitLogin() throws IOException {
    String email = emailField.getText().toString();
    String password = passwordField.getText().toString();

    boolean cancel = false;
    View focusView = null;

    if (!TextValidation.passwordNewValidation(password)) {
      passwordField.setError(getString(R.string.error_invalid_password));
      focusView = passwordField;
      cancel = true;
    }

    if (!TextValidation.emailNewValidation(email)) {
      emailField.setError(getString(R.string.error_invalid_email));
      focusView = emailField;
      cancel = true;
    }

    if (cancel) {
      focusView.requestFocus();
    } else {
      // Puts the button into its loading state before the request. Each response path then calls
      // either endLoading or ErrorLoading.
      progressButtonHelper.startLoading();

      Angry cryptoHelper = new Angry();
      Call<OauthAccountModel> call=null;
      try {
         // The login request goes through the token client, not authApi. The argument order is
         // grant type, email, password, then two values decrypted at call time, as
         // IApiService.login takes them.
         call = apiClientFactory.token()
          .create(IApiService.class).login(
            "password",
            email,
            password,
            cryptoHelper.decrypt("LPulvMVKtEBaxxbb5ptNG4fO/yRTrFKoads6Fn1d9vKE13pkfL1JB79PBA8OuQlH", Angry.candy(12,16)),
            cryptoHelper.decrypt("B+GZzH4Blsm3W2Nwuug/bn7+e5xaPjQGIj+d+pSI7ywgM8bO5Mze9feDXOy/Ush4", Angry.candy(12,17)));
        } catch (GeneralSecurityException e) {
        e.printStackTrace();
      }
      call.enqueue(new Callback<OauthAccountModel>() {
        @Override
        public void onResponse(Call<OauthAccountModel> call, Response<OauthAccountModel> response) {
          try {
            // On success the user status request is enqueued first, the tokens are saved at once,
            // and the token upload follows. The screen closes only from the upload's callback.
            if (response.isSuccessful()) {

              authApi.getCheckUser().enqueue(new Callback<UserStatus>() {
                @Override
                public void onResponse(Call<UserStatus> call, Response<UserStatus> response) {
                  try {
                    // Fills the stored remaining days, status type, email confirmation, user id
                    // and purchase link. If the body is missing, the exception is caught and
                    // printed, and those values stay unset.
                    userSessionStore.setRemainingDays(String.valueOf(response.body().getRemainingDays()));
                    userSessionStore.setUserStatusType(response.body().getUserStatusType().toString());
                    userSessionStore.setEmailConfirmed(response.body().isEmailConfirmed());
                    userSessionStore.setUserId(String.valueOf(response.body().getUserId()));
                    // Appends the user id to the returned link. For example, link "a/" with id 42
                    // stores "a/42".
                    userSessionStore.setPurchaseLink("" + response.body().getPurchaseLink()+response.body().getUserId());

                  }
                  catch (Exception e){
                    e.printStackTrace();
                  }
                }

                @Override
                public void onFailure(Call<UserStatus> call, Throwable t) {

                }
              });

              // Saves the access token, refresh token, username and expires_in from the login body
              // as given, before the token upload is sent.
              userSessionStore.setAccess_token(response.body().getAccess_token());
              userSessionStore.setRefresh_token(response.body().getRefresh_token());
              userSessionStore.setUsername(response.body().getUserName());
              userSessionStore.setExpireSecond(response.body().getExpires_in());

              // Only the app version is set on the model sent by SendFireBaseToken.
              TokenModel tokenModel = new TokenModel();
              tokenModel.setAppVersion("1.0.11");

              authApi.SendFireBaseToken(tokenModel).enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                  try {
                    progressButtonHelper.endLoading();

                    // Waits 100 ms after endLoading before setting the result and finishing, so
                    // the button's finished state is on screen briefly. new Handler() binds to the
                    // looper of the current thread.
                    new Handler().postDelayed(new Runnable() {
                      public void run() {

                        try {
                          if (autoFinish) {
                            setResult(Activity.RESULT_OK);
                            finish();
                          }
                        } catch (Exception e) {
                          e.printStackTrace();
                        }
                      }
                    }, 100);
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                  // Login already succeeded, so the screen completes the same way as on a response.
                  onResponse(call, null);
                }
              });


            } else {
              // Every non-success status ends in ErrorLoading. A 400 also converts the error body
              // into ErrorMessageLogin using the token client's converter.
              if (response.code() == 400) {
                progressButtonHelper.ErrorLoading();
                try {

                  ErrorMessageLogin loginError = (ErrorMessageLogin) apiClientFactory.token()
                    .responseBodyConverter(ErrorMessageLogin.class, new Annotation[0])
                    .convert(response.errorBody());
                } catch (IOException e) {
                  e.printStackTrace();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (response.code() == 500) {
                progressButtonHelper.ErrorLoading();
              } else if (response.code() == 401) {
                progressButtonHelper.ErrorLoading();
              } else {
                progressButtonHelper.ErrorLoading();
              }
            }
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
          }
        }

        @Override
        public void onFailure(Call<OauthAccountModel> call, Throwable t) {
          // A transport failure, such as no network, shows the same error state as a failed
          // response.
          progressButtonHelper.ErrorLoading();
        }
      });
    }
  }

	/**
	 * Below API 21 it sets the translucent status flag. On every version it lays the content out
	 * behind the status bar. On API 21 and above it clears the translucent flag and colours the
	 * status bar transparent instead.
	 */
	private void setupStatusBar() {
		try {
			if (Build.VERSION.SDK_INT < 21) {
				setTranslucentStatus(true);
			}
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				setTranslucentStatus(false);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens HelpActivity with the "type" extra set to HelpModel.Registration.
	 */
	private void openHelp() {
		try {

			Intent intent = new Intent(this, HelpActivity.class);
			intent.putExtra("type", HelpModel.Registration);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before anything that uses authApi, userSessionStore or progressButtonHelper, which
	 * is why onCreate calls it before the slider task and the extras. An exception here is caught,
	 * so any fields not yet assigned stay null.
	 */
	private void initViews() {

		try {


			apiClientFactory = new RestApiController(this);
			authApi = apiClientFactory.makeRequest().create(IApiService.class);

			// Both fonts come from assets. iransans is applied to the fields, the sign-in button,
			// the toolbar titles and the input layouts.
			Typeface typeFace = Typeface.createFromAsset(getAssets(),
					"fonts/iransans.ttf");
			Typeface opensansRegular = Typeface.createFromAsset(getAssets(),
					"fonts/opensansregular.ttf");

			emailLoginForm = findViewById(R.id.email_login_form);

			emailField = findViewById(R.id.login_email);

			emailField.setTypeface(typeFace);

			passwordField = findViewById(R.id.login_password);
			passwordField.setTypeface(typeFace);

			registerButton = findViewById(R.id.goto_register_button);
			forgetPasswordButton = findViewById(R.id.goto_forget_password_button);

			sliderPager = findViewById(R.id.vpSlider);
			sliderSection = findViewById(R.id.sliderSection);

			signInButton = findViewById(R.id.btnSignIn);
			signInButton.setTypeface(typeFace);

			// Receives both the button and the form, so loading states can act on the whole form.
			progressButtonHelper = new LoadingButton(signInButton, emailLoginForm, this);

			userSessionStore = new Preferences(this);

			collapsingToolbar = findViewById(R.id.collapsing_toolbar);
			collapsingToolbar.setCollapsedTitleTypeface(typeFace);
			collapsingToolbar.setExpandedTitleTypeface(typeFace);

			TextInputLayout textLoginEmail = findViewById(R.id.layout_login_email);
			TextInputLayout textRegisterPassword = findViewById(R.id.layout_password);

      textLoginEmail.setTypeface(typeFace);
      textRegisterPassword.setTypeface(typeFace);

      forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Opens a browser on the stored website address followed by "account/forgotpassword/".
            i.setData(Uri.parse(userSessionStore.getWebSite()+"account/forgotpassword/"));
            startActivity(i);
        }
      });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Enqueues the slider request and passes the list to setupSlider only on a successful
	 * response. On a failure the slider stays empty.
	 */
	private void loadSliderImages() {
		try {
			authApi.getLoginSlider().enqueue(new Callback<List<String>>() {
				@Override
				public void onResponse(Call<List<String>> call,
						Response<List<String>> response) {
					if (response.isSuccessful()) {
						try {
							setupSlider(response.body());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call<List<String>> call, Throwable t) {
				}
			});
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception eX) {
				eX.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		try {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupSlider(List<String> banners) {
		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			// Height is xdpi / 160 * 230, rounded. For example, xdpi 320 gives 2.0 * 230 = 460 px.
			// Width is the full screen width in pixels.
			int height = Math.round(metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * 230);

			MovieSliderImageAdapter mImageSlider = new MovieSliderImageAdapter(this, banners,
					width, height);
			sliderPager.setAdapter(mImageSlider);

			// The indicator is made visible only after images arrive, so it stays in its layout
			// state until a slider response succeeds.
			PageIndicatorView pageIndicatorView = findViewById(R.id.pageIndicatorView);

			pageIndicatorView.setViewPager(sliderPager);
			pageIndicatorView.setInteractiveAnimation(true);
			pageIndicatorView.setRadius(4);
			pageIndicatorView.setSelectedColor(Color.parseColor("#eb1414"));
			pageIndicatorView.setAnimationType(AnimationType.THIN_WORM);
			pageIndicatorView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * doInBackground only enqueues the Retrofit call, which returns at once; the response arrives
	 * later in loadSliderImages' callback. onPostExecute does nothing.
	 */
	private class SliderLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				loadSliderImages();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.activity_login);
			View currentView = this.getWindow().getDecorView();
			// Forces right-to-left layout for the whole window, whatever the device locale.
			currentView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

			Toolbar toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			FlurryAgent.onPageView();
			FlurryAgent.logEvent("Login");

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// "#000000ff" is parsed as ARGB with alpha 00, so the action bar background is fully
			// transparent.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000ff")));

			setupStatusBar();
			initViews();

			SliderLoadTask sliderLoadTask = new SliderLoadTask();
			sliderLoadTask.execute((Void) null);

			Intent callingIntent = getIntent();
			Bundle bundle = callingIntent.getExtras();
			// The "acc" extra takes precedence. When it passes nullCheck, the email is prefilled
			// and the middle section and register button are hidden. Otherwise "password" or
			// "invalidGrant" equal to "ok" prefills the stored username, and with SMS mode set it
			// opens LoginRegisterActivity and finishes.
			if (bundle != null) {
				if (TextValidation.nullCheck(bundle.getString("acc"))) {
					emailField.setText(bundle.getString("acc"));
					passwordField.requestFocus();
					autoFinish=true;
					LinearLayout viewMiddle=findViewById(R.id.viewMiddle);
					viewMiddle.setVisibility(View.GONE);
					registerButton.setVisibility(View.GONE);

				} else if (bundle.getString("password") != null && bundle.getString("password").equals("ok")) {
					if (userSessionStore.isSms()) {
						Intent intent = new Intent(this, LoginRegisterActivity.class);
						startActivity(intent);
						// finish() only schedules closing, so the lines after it still run and
						// prefill the email.
						finish();
					}

					emailField.setText(userSessionStore.getUsername());
					passwordField.requestFocus();
				} else if (bundle.getString("invalidGrant") != null && bundle.getString("invalidGrant").equals("ok")) {
					emailField.setText(userSessionStore.getUsername());
					passwordField.requestFocus();
					if (userSessionStore.isSms()) {

						Intent intent = new Intent(this, LoginRegisterActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
			registerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoginActivity.this,
							RegisterActivity.class);
					// Opens registration with request code 109.
					startActivityForResult(intent, 109);
				}
			});

			passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
					// Submits on the R.id.register_password action id or on IME_NULL, which a
					// hardware Enter key sends. Returning true consumes the event; other actions
					// return false and get default handling.
					if (id == R.id.register_password || id == EditorInfo.IME_NULL) {
						try {
							submitLogin();
						} catch (IOException e) {
							e.printStackTrace();
						}

						return true;
					}
					return false;
				}
			});

			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						submitLogin();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen and returns at once. Help opens the help screen and then still
		// falls through to the superclass handler.
		int id = item.getItemId();
		try {
			if (id == android.R.id.home) {
				finish();
				return true;
			} else if (id == R.id.help) {
				openHelp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onStop() {
		super.onStop();
	}

}
