/*
 * Reports the result of the forward upload as a toast on the player activity, which it reaches
 * through SendClickListener and the listener chain.
 */
package net.zalnera.pro.view.music;

import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SendCallback implements Callback<Boolean> {
    private final SendClickListener sendListener;

    SendCallback(SendClickListener sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onResponse(Call<Boolean> call, Response<Boolean> response) {

        try {
            // Three outcomes on a response: HTTP success with body true shows "Send Complete",
            // success with body false shows "Send NotComplete", and any other status shows its
            // code, e.g. "Send Error 500". onFailure shows the throwable's message.
            Toast toast = response.isSuccessful() ? response.body() ? Toast.makeText(sendListener.forwardSendListener.forwardListener.activity, "Send Complete", Toast.LENGTH_LONG) : Toast.makeText(sendListener.forwardSendListener.forwardListener.activity, "Send NotComplete", Toast.LENGTH_LONG) : Toast.makeText(sendListener.forwardSendListener.forwardListener.activity, "Send Error " + response.code(), Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        try {
            Toast.makeText(sendListener.forwardSendListener.forwardListener.activity, t.getMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
