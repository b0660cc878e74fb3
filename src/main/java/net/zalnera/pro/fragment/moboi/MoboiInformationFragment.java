/*
 * Loads the user's points, referral and earnings summary from the API and shows it, with a tap to
 * copy the referral code and taps to edit bank details. onCreate builds the font and API service.
 * onCreateView looks up every view and then sends the request. The callback stores the model in
 * moboiInformation and binds it, or shows an error snackbar that closes the activity. The bank
 * rows start SetBankAccountActivity with the model, and onActivityResult takes the returned model
 * back and refreshes the bank fields.
 */
package net.zalnera.pro.fragment.moboi;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import net.zalnera.pro.R;
import net.zalnera.pro.api.IApiService;
import net.zalnera.pro.api.RestApiController;
import net.zalnera.pro.model.moboi.MoboiInformation;
import net.zalnera.pro.util.Preferences;
import net.zalnera.pro.util.TextValidation;
import net.zalnera.pro.view.user.SetBankAccountActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoboiInformationFragment extends Fragment {

    private Preferences preferences;
    private RestApiController restApiController;
    private IApiService apiService;
    private View rootView;
    /**
     * Null until a successful response arrives; it is replaced again by onActivityResult. Click
     * listeners read it when clicked, so they always use the latest model.
     */
    private MoboiInformation moboiInformation;
    /**
     * Loaded once in onCreate and applied to the message and button text of each snackbar.
     */
    private Typeface typeface;
    private TextView currentPointView, totalPointView, totalReferredView, totalPaidReferredView, totalWithdrawPointView;
    private TextView totalWithdrawAmountView, totalEarnedView, referralCodeView, bankAccountNumberView, bankAccountNameView;
    private RelativeLayout referralCodeRow,bankAccountNumberRow,bankAccountNameRow;
    /**
     * The suffixes are joined to the values by string concatenation, spacing included, so a
     * current point of 250 shows as "250" followed directly by pointSuffix exactly as written.
     */
    private static String pointSuffix = "کلوبی ";
    private static String amountSuffix = " تومان";
    private static String referredSuffix = " نفر";
    /**
     * Links the startActivityForResult call in openBankAccountActivity to the check in
     * onActivityResult; results with any other code are ignored here.
     */
    private static int requestCode = 109;


    /**
     * Needs an attached activity because getActivity() supplies the context and the assets;
     * calling it from onCreate meets that.
     */
    private void initPreferencesAndFont()
    {
        this.preferences = new Preferences(getActivity());
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iransans.ttf");
    }

    /**
     * If this throws, onCreate only prints the error and apiService stays null. The enqueue in
     * onCreateView then throws, and its catch returns the view with no data.
     */
    private void initApiService()
    {
        this.restApiController = new RestApiController(getActivity());
        this.apiService = restApiController.makeRequest().create(IApiService.class);
    }

    /**
     * Any exception, such as a null response body making the first getter fail, is printed and
     * leaves the views as inflated, without the error snackbar.
     */
    private void bindInformation()
    {
        try {
            currentPointView.setText(moboiInformation.getCurrentPoint() + pointSuffix);
            totalPointView.setText(moboiInformation.getTotalPoint() + pointSuffix);
            totalReferredView.setText(moboiInformation.getTotalReferred() + referredSuffix);
            totalPaidReferredView.setText(moboiInformation.getTotalPaidReferred() + referredSuffix);
            totalEarnedView.setText(moboiInformation.getTotalEarned() + amountSuffix);
            totalWithdrawPointView.setText(moboiInformation.getTotalWithdrawPoint() + pointSuffix);
            totalWithdrawAmountView.setText(moboiInformation.getTotalWithdrawAmount() + amountSuffix);
            referralCodeView.setText(moboiInformation.getReferralCode());
            referralCodeRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The label is the clip description. The copied text is the referral code.
                    ClipData clip = ClipData.newPlainText("کد شما کپی شده است، برای دوستان خود بفرستید", moboiInformation.getReferralCode());
                    clipboard.setPrimaryClip(clip);
                    // Indefinite, so it stays until its button is pressed. The empty action works
                    // only because Snackbar dismisses itself when its action is clicked.
                    final Snackbar snackBar = Snackbar.make(totalPointView, "کد شما در حافظه کپی شد، با فرستادن این کد برای دوستان خود، امتیاز خود را بیشتر کنید", Snackbar.LENGTH_INDEFINITE);
                    snackBar.setAction("باشه", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    View snackBarView = snackBar.getView();
                    // The internal Material view ids give access to the message and button so both
                    // can use the app font.
                    TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    TextView action = snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
                    textView.setTypeface(typeface);
                    action.setTypeface(typeface);
                    snackBar.show();
                }
            });

            // When nullCheck accepts the account number, it is shown with an "IR" prefix, so 1234
            // becomes "IR1234". Otherwise both fields show the same prompt text in
            // colorPrimaryDark.
            if (TextValidation.nullCheck(moboiInformation.getBankAccountNumber())) {
                bankAccountNumberView.setText("IR" + moboiInformation.getBankAccountNumber());
                bankAccountNameView.setText(moboiInformation.getBankAccountName());
            }else
            {
                bankAccountNumberView.setText("ثبت اطلاعات بانکی");
                bankAccountNumberView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                bankAccountNameView.setText("ثبت اطلاعات بانکی");
                bankAccountNameView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }

            // Both rows open the same screen in either branch, so it serves for entering new
            // details and for changing existing ones.
            bankAccountNameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBankAccountActivity();
                }
            });

            bankAccountNumberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openBankAccountActivity();
                }
            });
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Anchored to totalPointView, so it needs onCreateView to have run. Its button finishes the
     * hosting activity, so any load error ends with leaving the screen.
     */
    private void showErrorSnackbar()
    {
        final Snackbar snackBar = Snackbar.make(totalPointView, "خطایی رخ داده است", Snackbar.LENGTH_INDEFINITE);
        snackBar.setAction("باشه", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        View snackBarView = snackBar.getView();
        TextView textView = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
        TextView action = snackBarView.findViewById(com.google.android.material.R.id.snackbar_action);
        textView.setTypeface(typeface);
        action.setTypeface(typeface);
        snackBar.show();
    }

    private void openBankAccountActivity()
    {
        Intent intent = new Intent(getActivity(), SetBankAccountActivity.class);
        // The model is sent as a Serializable extra under "model"; onActivityResult reads the
        // result back under the same key.
        intent.putExtra("model", this.moboiInformation);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only this fragment's request with RESULT_OK is handled; a cancelled edit keeps the
        // current model and views.
        if(reqCode == requestCode && resultCode == Activity.RESULT_OK) {
            try {
                // This replaces the whole model, so later taps on the bank rows pass the edited
                // data. A null data intent fails here and is printed.
                moboiInformation = (MoboiInformation) data.getSerializableExtra("model");
                // This checks the account name, while bindInformation checks the account number.
                // Only the two bank texts are updated.
                if (TextValidation.nullCheck(moboiInformation.getBankAccountName())) {
                    bankAccountNameView.setText(moboiInformation.getBankAccountName());
                    bankAccountNumberView.setText("IR"+moboiInformation.getBankAccountNumber());
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures are printed and the fragment goes on with null fields; see initApiService for
        // what that causes later.
        try {
            initPreferencesAndFont();
            initApiService();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_moboi_information, container, false);
            totalPointView = rootView.findViewById(R.id.TotalPoint);
            currentPointView = rootView.findViewById(R.id.CurrentPoint);
            totalReferredView = rootView.findViewById(R.id.TotalReferred);
            totalPaidReferredView = rootView.findViewById(R.id.TotalPaidReferred);
            totalWithdrawPointView = rootView.findViewById(R.id.TotalWithdrawPoint);
            totalWithdrawAmountView = rootView.findViewById(R.id.TotalWithdrawAmount);
            totalEarnedView = rootView.findViewById(R.id.TotalEarned);
            referralCodeView = rootView.findViewById(R.id.ReferralCode);
            bankAccountNumberView = rootView.findViewById(R.id.BankAccountNumber);
            bankAccountNameView = rootView.findViewById(R.id.BankAccountName);
            referralCodeRow = rootView.findViewById(R.id.ReferralCodeRow);
            bankAccountNumberRow = rootView.findViewById(R.id.BankAccountNumberRow);
            bankAccountNameRow = rootView.findViewById(R.id.BankAccountNameRow);
            // The request goes out only after every view is looked up, because the callback writes
            // into those fields. A new request is sent each time the view is recreated. Network
            // failures reach onFailure, which shows the error snackbar.
            apiService.getUserMoboiDetails().enqueue(new Callback<MoboiInformation>() {
                @Override
                public void onResponse(Call<MoboiInformation> call, Response<MoboiInformation> response) {
                    try {
                        // A non-2xx status shows the error snackbar instead of binding.
                        if (response.isSuccessful())
                        {
                            moboiInformation = response.body();
                            bindInformation();
                        }else
                            showErrorSnackbar();
                    }catch (Exception ex){
                        ex.printStackTrace();
                        // bindInformation catches its own errors, so this handles exceptions
                        // raised before binding and turns them into the same error snackbar.
                        showErrorSnackbar();
                    }
                }

                @Override
                public void onFailure(Call<MoboiInformation> call, Throwable t) {
                    // Any exception while building the snackbar is printed instead of leaving the
                    // callback.
                    try {
                        showErrorSnackbar();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // If a lookup or the enqueue threw, the inflated view is still returned; it is null only
        // if inflation itself failed.
        return  rootView;
    }
}
