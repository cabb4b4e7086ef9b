/*
 * Check box that can show a third, indeterminate look besides checked and unchecked. The flag
 * comes from the treeviewCheckBox styled attribute at inflation or from setIndeterminate, which
 * picks the matching button drawable and refreshes the drawable state so that
 * onCreateDrawableState can add state_indeterminate.
 */
package com.solrabex.synergy.components.treeview.impl.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.solrabex.synergy.R;

public class CustomCheckBox extends AppCompatCheckBox {

    private boolean mIsIndeterminate = false;

    /**
     * Merged into the drawable state only while the indeterminate flag is set.
     */
    private static final int[] VALIDATION_STATE = {R.attr.state_indeterminate};

    /**
     * Created from code, so no attributes are read and the flag starts false.
     */
    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCustomAttributes(attrs, context);
    }

    public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttributes(attrs, context);

    }

    public boolean isIndeterminate() {
        return mIsIndeterminate;
    }

    public void setIndeterminate(boolean isValid) {
        mIsIndeterminate = isValid;
        // Indeterminate wins over checked: a checked box set indeterminate shows the indeterminate
        // drawable, and clearing the flag falls back to the checked or blank one.
        if (isValid) {
            setButtonDrawable(R.drawable.treeview_ic_indeterminate_check_box_black_24dp);
        } else if (isChecked()) {
            setButtonDrawable(R.drawable.treeview_ic_check_box_black_24dp);
        } else {
            setButtonDrawable(R.drawable.treeview_ic_check_box_outline_blank_black_24dp);
        }
        refreshDrawableState();
    }

    private void initCustomAttributes(AttributeSet attrs, Context context) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs, R.styleable.treeviewCheckBox);
        // Index 0 is the first attribute of the treeviewCheckBox styleable, and the flag defaults
        // to false when it is absent.
        mIsIndeterminate = attributes.getBoolean(0, false);
        attributes.recycle();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the single added
        // state.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (mIsIndeterminate) {
            mergeDrawableStates(drawableState, VALIDATION_STATE);
        }
        return drawableState;
    }
}
