/*
 * The fragment is its own RecognitionListener. startListening checks the microphone permission and
 * whether recognition is available. It creates one SpeechRecognizer on first use and starts it
 * with a free-form zh-CN intent that asks for partial results. Both partial and final results
 * rewrite the field as the text from before listening plus the best guess so far. Listening starts
 * when the view is built and again on each tap of the speak button. A permission request that
 * comes back granted retries it. The recognizer is destroyed with the view.
 */
package com.valdadex.hospital.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.valdadex.hospital.R;
import com.lib.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Bottom sheet for voice input: Android's SpeechRecognizer writes what it hears into a text field
 * the user can still edit. Submit hands the text to the listener, cancel just closes.
 */
public class SpeechBottomDialog extends DialogFragment implements RecognitionListener {

    /**
     * onRequestPermissionsResult acts only on this request code.
     */
    private static final int REQUEST_RECORD_AUDIO = 100;

    /**
     * Set only by Builder.build; when null, requireContext is used instead.
     */
    private Context context;
    private OnSpeakEvaluateListener listener;
    /**
     * Created on the first start that passes both checks and reused for later taps. onDestroyView
     * destroys it and sets it back to null.
     */
    private SpeechRecognizer recognizer;
    private EditText etText;
    private TextView tvSpeak;
    /**
     * The field's text when listening started; what is heard is appended to it.
     */
    private String textBefore = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_speech_bottom, container, false);
        etText = view.findViewById(R.id.et_text);
        tvSpeak = view.findViewById(R.id.tv_speak);
        tvSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onSubmitted(etText.getText().toString().trim());
                }
            }
        });
        // This call comes after etText and tvSpeak are assigned, because startListening reads and
        // writes both. Without the permission it only sends the request and returns.
        startListening();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks for the microphone first when it is not granted; listening starts once it is.
     */
    private void startListening() {
        Context ctx = context != null ? context : requireContext();
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back to this fragment's onRequestPermissionsResult. If the
            // permission is denied, nothing further happens and the speak button keeps its old
            // text.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        // Checked before the recognizer is created, so a device without recognition only shows the
        // toast.
        if (!SpeechRecognizer.isRecognitionAvailable(ctx)) {
            ToastUtils.showToast("当前设备不支持语音识别");
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(ctx);
            recognizer.setRecognitionListener(this);
        }
        // The snapshot is taken at each start, so each session appends to the field. With "头痛"
        // typed and "发烧" heard, the field becomes "头痛发烧", with no separator added.
        textBefore = etText.getText().toString();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Partial results let onPartialResults update the field while the user is still speaking.
        // Each update replaces the previous guess, because it always starts again from textBefore.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
        tvSpeak.setText("正在听…");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, since exactly one permission was requested. An
        // empty result array, as when the request is interrupted, does nothing.
        if (requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startListening();
        }
    }

    private void showHeard(Bundle results) {
        // Only the first candidate is used. A null or empty list leaves the field as it is.
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard != null && !heard.isEmpty()) {
            etText.setText(textBefore + heard.get(0));
            // Moves the cursor to the end, so further typing continues after the recognised text.
            etText.setSelection(etText.length());
        }
    }

    @Override
    public void onResults(Bundle results) {
        showHeard(results);
        // A final result ends the session, so the button goes back to its idle prompt. Partial
        // results leave the listening prompt in place.
        tvSpeak.setText("点击说话");
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        showHeard(partialResults);
    }

    @Override
    public void onError(int error) {
        // Every error code ends up here and only changes the prompt; the field keeps what partial
        // results wrote.
        tvSpeak.setText("没有听清，点击重说");
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroyed together with the view. Setting it to null lets startListening create a new
        // recognizer if the view is built again.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    public void setOnSpeakClickListener(OnSpeakEvaluateListener listener) {
        this.listener = listener;
    }

    public interface OnSpeakEvaluateListener {
        void onSubmitted(String text);

        void onCancel();
    }

    public static class Builder {
        private Context context;

        /**
         * The context the recognizer runs in; without one the dialog's own is used.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public SpeechBottomDialog build() {
            SpeechBottomDialog dialog = new SpeechBottomDialog();
            dialog.context = context;
            return dialog;
        }
    }
}
