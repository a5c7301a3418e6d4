/*
 * Inflates the rating layout and builds one TagBean for each string of the evaluate_tags array.
 * DoctorRaiseAdapter shows the tags three to a row. Cancel dismisses the dialog and then notifies
 * the listener. Submit checks the star score, collects the titles of the checked tags and passes
 * score, trimmed comment and titles to the listener. onStart sizes the window once it exists.
 */
package com.valdadex.hospital.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdadex.hospital.R;
import com.valdadex.hospital.adaptor.DoctorRaiseAdapter;
import com.valdadex.hospital.model.TagBean;
import com.lib.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the patient to rate the finished consultation: a score of one to five stars, a comment and
 * any of the appraisal tags. Submit hands them to the listener, which closes the dialog.
 */
public class EvaluateDoctorDialog extends DialogFragment {

    private OnBottomEvaluateListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_evaluate_doctor, container, false);
        RatingBar ratingBar = view.findViewById(R.id.rating_bar);
        EditText etContent = view.findViewById(R.id.et_content);

        // The adapter and the Submit handler share this one list of TagBean objects, so whatever
        // checked state the adapter sets on them is exactly what Submit sends.
        List<TagBean> tags = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.evaluate_tags)) {
            tags.add(new TagBean(title));
        }
        RecyclerView rvTags = view.findViewById(R.id.rv_tags);
        rvTags.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvTags.setAdapter(new DoctorRaiseAdapter(tags));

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
                // The cast truncates: a rating of 3.5 sends 3. Anything below one star becomes 0,
                // which is refused with a toast and leaves the dialog open.
                int score = (int) ratingBar.getRating();
                if (score == 0) {
                    ToastUtils.showToast("请选择评分");
                    return;
                }
                // Titles of the checked tags, in the array's order; the list is empty when none is
                // checked.
                List<String> checked = new ArrayList<>();
                for (TagBean tag : tags) {
                    if (tag.isCheck()) {
                        checked.add(tag.getTitle());
                    }
                }
                // Submit does not dismiss here, so without a listener the dialog stays open after
                // a valid score.
                if (listener != null) {
                    listener.onSubmitted(score, etContent.getText().toString().trim(), checked);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because the dialog window exists by then. The transparent
        // background lets the layout's own shape show. The width is 90% of the screen: on a 1080
        // px wide display, 1080 × 0.9 = 972 px.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnBottomEvaluateListener(OnBottomEvaluateListener listener) {
        this.listener = listener;
    }

    public interface OnBottomEvaluateListener {
        void onSubmitted(int score, String content, List<String> tags);

        void onCancel();
    }

    /**
     * The Builder holds nothing. The listener is set on the built dialog with
     * setOnBottomEvaluateListener.
     */
    public static class Builder {
        public EvaluateDoctorDialog build() {
            return new EvaluateDoctorDialog();
        }
    }
}
