/*
 * Collects a name, an optional email and a message, validates them, and posts them with device
 * details as a feedback request through the API client. The Retrofit call is kept in a field so
 * dismiss() and hide() can cancel it, and the callback built in onCreate reports the result with a
 * toast only while the dialog is still showing; a success also closes the dialog.
 */
package tv.branerex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tv.branerex.AppInfo;
import tv.branerex.R;
import tv.branerex.api.ApiClient;

public class SendMessageDialog extends Dialog implements View.OnClickListener {

    private EditText nameField;
    private EditText emailField;
    private EditText messageField;

    /**
     * The latest feedback request; each send replaces it, so closing the dialog cancels only the
     * most recent one.
     */
    Call<JSONObject> call;

    /**
     * Built in onCreate, so sendMessage depends on the dialog having been created first.
     */
    Callback<JSONObject> callback;


    public SendMessageDialog(Context context) {
        super(context);

    }

    private void sendMessage() {
        // Besides the user's three fields, the body carries the MAC address, board, version code,
        // Android release and manufacturer under fixed keys.
        Map<String, String> message = new HashMap<String, String>();
        message.put("name", nameField.getText().toString());
        message.put("email", emailField.getText().toString());
        message.put("text", messageField.getText().toString());
        message.put("app-mac", AppInfo.getMacAddress());
        message.put("app-board", AppInfo.getBoard());
        message.put("app-version_code", ""+AppInfo.getVersionCode());
        message.put("app-android_version", Build.VERSION.RELEASE);
        message.put("app-manufacturer", Build.MANUFACTURER);
        call = ApiClient.createApiService().postFeedback(message);
        call.enqueue(callback);
    }

    private boolean validateForm() {
        String email = emailField.getText().toString();
        String text = messageField.getText().toString();

        // Both fields are checked every time and all errors are shown together; focus goes to the
        // last failing field, so with a bad email and empty text it lands on the message.
        View focus = null;
        boolean isValid = true;
        // Clearing earlier errors first keeps a corrected field from still showing its old
        // message.
        emailField.setError(null);
        messageField.setError(null);

        // Check for a valid email address + email is not required
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("Не правильный email адрес");
            focus = emailField;
            isValid = false;
        }

        if (TextUtils.isEmpty(text)) {
            messageField.setError("Вы забыли ввести текст");
            focus = messageField;
            isValid = false;
        }
        if (focus != null) {
            focus.requestFocus();
        }

        return isValid;
    }

    @Override
    public void dismiss() {
        Crashlytics.log(Log.INFO, "SendDialog", "dismiss");
        super.dismiss();
        // Retrofit reports a cancelled call through onFailure, which then shows nothing because
        // the dialog is no longer showing.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button sends; the close and cancel buttons, the other two views registered
        // with this listener, both dismiss.
        if (v.getId() == R.id.send_message_button) {
            if (validateForm()) {
                sendMessage();
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log(Log.INFO, "SendDialog", "oncreate");
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_send_message);

        findViewById(R.id.send_close_button).setOnClickListener(this);
        findViewById(R.id.send_cancel_button).setOnClickListener(this);
        findViewById(R.id.send_message_button).setOnClickListener(this);

        nameField = (EditText) findViewById(R.id.name);
        emailField = (EditText) findViewById(R.id.email);
        messageField = (EditText) findViewById(R.id.text);

        callback = new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // A reply that arrives after the dialog has closed shows no toast. An error status
                // is a failure: the dialog stays open with the user's text.
                if (!response.isSuccessful()) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                } else if (isShowing()) {
                    Toast.makeText(getContext(), "Спасибо! Ваше сообщение успешно отправлено.", Toast.LENGTH_LONG).show();
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (isShowing()) {
                    Toast.makeText(getContext(), "Ошибка: " + t.getMessage() +"\n" +
                            " Повторите ваш запрос немноно позже", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
