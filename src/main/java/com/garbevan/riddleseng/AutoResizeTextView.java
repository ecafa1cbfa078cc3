package com.garbevan.riddleseng;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that auto adjusts text size to fit within the view.
 * If the text size equals the minimum text size and still does not
 * fit, append with an ellipsis.
 */

public class AutoResizeTextView extends AppCompatTextView {

    /**
     * Minimum text size for this text view
     */
    public static final float MIN_TEXT_SIZE = 0.1f;

    // Text appended to trimmed text
    private static final String mEllipsis = "...";

    /**
     * Never read or written anywhere in the class.
     */
    private String customAttr;

    public float sourceTextSize = 0;
    public Boolean isSingleLine = false;
    /**
     * Number of extra 2 px steps to take off the size on the next resize; resizeText() counts it
     * down to zero.
     */
    public int paddingCount = 0;

    // Interface for resize notifications
    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    // Text resize listener
    private OnTextResizeListener mTextResizeListener;

    // Flag for text and/or size changes to force a resize
    private boolean mNeedsResize = false;

    // Text size that is set from code. This acts as a starting point for resizing
    private float mTextSize = getTextSize();

    // Temporary upper bounds on the starting text size
    private float mMaxTextSize = 0;

    // Lower bounds for text size
    private float mMinTextSize = MIN_TEXT_SIZE;

    // Text view line spacing multiplier
    private float mSpacingMult = 1.0f;

    // Text view additional line spacing
    private float mSpacingAdd = 0.0f;

    // Add ellipsis to text that overflows at the smallest text size
    private boolean mAddEllipsis = true;

    // Default constructor override
    public AutoResizeTextView(Context context) {
        this(context, null);
        final  AutoResizeTextView view = this;
        // Each listener calls resizeText() on the first global layout, then removes itself so it
        // runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }

    /**
     * Static so the anonymous listeners can unregister themselves from a given view.
     */
    public static void  removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    public  AutoResizeTextView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
        final  AutoResizeTextView view = this;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }

    // Main constructor
    public  AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The inflated size is kept as the reset point, so every resize starts from it and not
        // from an earlier shrunk size.
        this.sourceTextSize = getTextSize();
        final  AutoResizeTextView view = this;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.resizeText();
                removeOnGlobalLayoutListener(view, this);
            }
        });
    }

    /**
     * Sets both the flag that enables the width check in resizeText() and the TextView's own
     * single-line mode.
     */
    public void SetSigleLineAutoResize(Boolean value){
        isSingleLine = value;
        setSingleLine(value);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        // Any text change restores the source size and flags a resize, so new text is measured
        // from full size at the next layout.
        mNeedsResize = true;
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real change of dimensions flags a resize; onLayout also resizes when its changed
        // argument is true.
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    /**
     * Set the listener for text view resize notifications.
     *
     * @param listener A OnResizeListener to send resize notifications to
     */
    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // getTextSize() returns pixels, so mTextSize is always stored in px whatever unit was
        // passed.
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    public void setTextAutoSize(CharSequence text) {
        // super.setText() runs onTextChanged(), which resets to sourceTextSize before the shrink
        // below.
        super.setText(text);
        resizeText();
    }

    public void setTextSizeFull(float height, float multiply) {
        // Example: height 40 px and multiply 0.5 give 20 px as the current size, the upper limit
        // and the reset size.
        float v = height * multiply;
        setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
        setMaxTextSize(v);
        sourceTextSize = v;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Kept so the off-screen StaticLayout measurements use the same spacing as the view.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    /**
     * Set the upper text size limit and invalidate the view
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return upper text size limit
     *
     * @return Upper text size limit
     */
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Set the lower text size limit and invalidate the view
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Return lower text size limit
     *
     * @return Lower text size limit
     */
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Set flag to add ellipsis to text that overflows at the smallest text
     * size
     */
    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    /**
     * Return flag to add ellipsis to text that overflows at the smallest text
     * size
     */
    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        // A zero source size means none was captured, so the current size is left as it is.
        if(sourceTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, sourceTextSize);
            mTextSize = sourceTextSize;
            mMaxTextSize = mTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            // Resetting first lets the text grow back after being shrunk for an earlier, smaller
            // size.
            resetTextSize();

            // Compound padding includes any drawables, so these limits are the space left for the
            // text itself.
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Resize the text size with default width and height
     */
    private void resizeText() {
        // Plain padding is used here, so compound drawables are not subtracted as they are in
        // onLayout().
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        resizeText(width, height);
    }

    /**
     * Resize the text size with specified width and height
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text
        // Do not resize if the text is empty
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || mTextSize == 0) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();

        // Store the current text size
        float oldTextSize = textPaint.getTextSize();

        // Start from the set text size, capped by the upper limit
        float targetTextSize = mMaxTextSize > 0 ? Math.min(mTextSize,
                mMaxTextSize) : mTextSize;

        CharSequence displayedText = text;
        // Apply the transformation method, if any
        if (getTransformationMethod() != null) {
            displayedText = getTransformationMethod().getTransformation(text, this);
        }
        int textHeight = getTextHeight(displayedText, textPaint, width,
                targetTextSize);
        int textWidth = getTextWidth(displayedText.toString(), textPaint, targetTextSize);

        // Shrinks in 2 px steps, clamped at the minimum; with the default minimum, 5 goes to 3,
        // then 1, then 0.1.
        while (textHeight > height && targetTextSize > mMinTextSize) {
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            textHeight = getTextHeight(displayedText, textPaint, width, targetTextSize);
        }

        // Only in single-line mode is width also checked, since text that cannot wrap gets no
        // taller when it is too wide.
        if (isSingleLine)
            while (textWidth > width && targetTextSize > mMinTextSize) {
                targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
                textWidth = getTextWidth(displayedText.toString(), textPaint, targetTextSize);
            }

        // Example: a count of 3 takes 6 px more off, never below the minimum; the count is used
        // up, so later resizes skip this unless it is set again.
        while (paddingCount > 0) {
            targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
            paddingCount--;
        }

        // Trimming happens only when the size is already at the minimum and the text is still too
        // tall.
        if (mAddEllipsis && targetTextSize == mMinTextSize
                && textHeight > height) {
            // Make a copy of the original TextPaint object for measuring
            TextPaint textPaintCopy = new TextPaint(textPaint);
            textPaintCopy.setTextSize(targetTextSize);

            // Measure using a StaticLayout
            StaticLayout staticLayout = new StaticLayout(displayedText,
                    textPaintCopy, width, Layout.Alignment.ALIGN_NORMAL, mSpacingMult,
                    mSpacingAdd, false);

            // Check that we have a least one line of rendered text
            if (staticLayout.getLineCount() > 0) {
                // Since the line at the specific vertical position would be cut
                // off,
                // we must trim up to the previous line
                int lastLine = staticLayout.getLineForVertical(height) - 1;
                // If the text would not even fit on a single line, clear it
                if (lastLine < 0) {
                    setText("");
                }
                // Otherwise, trim to the previous line and add an ellipsis
                else {
                    int start = staticLayout.getLineStart(lastLine);
                    int end = staticLayout.getLineEnd(lastLine);
                    float lineWidth = staticLayout.getLineWidth(lastLine);

                    float ellipseWidth = textPaintCopy.measureText(mEllipsis);

                    // Trim characters off until we have enough room to draw the
                    // ellipsis
                    while (width < lineWidth + ellipseWidth) {
                        end--;
                        lineWidth = textPaintCopy.measureText(displayedText.subSequence(start,
                                end + 1).toString());
                    }

                    // This setText() goes through onTextChanged(), which resets the size and flags
                    // another resize.
                    setText(displayedText.subSequence(0, end) + mEllipsis);
                }
            }
        }

        // Apply the new text size and reset the line spacing
        setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
        setLineSpacing(mSpacingAdd, mSpacingMult);

        // Notify the listener if registered
        if (mTextResizeListener != null) {
            mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        mNeedsResize = false;
    }

    public void SetPaddingCount(int paddingCount) {
        this.paddingCount = paddingCount;
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int getTextHeight(CharSequence source, TextPaint paint,
                              int width, float textSize) {
        // Update the text paint object
        TextPaint paintCopy = new TextPaint(paint);
        // A copy is sized, so the view's own paint keeps its size during trial measurements.
        paintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout staticLayout = new StaticLayout(source, paintCopy, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        return staticLayout.getHeight();
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int getTextWidth(CharSequence source, TextPaint paint,
                             int width, float textSize) {
        // Update the text paint object
        TextPaint paintCopy = new TextPaint(paint);
        paintCopy.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout staticLayout = new StaticLayout(source, paintCopy, width,
                Layout.Alignment.ALIGN_NORMAL, mSpacingMult, mSpacingAdd, true);
        staticLayout.getLineCount();
        return staticLayout.getWidth();
    }

    /**
     * Measures with a copy, so the paint passed in (the view's own, from resizeText()) keeps its size.
     */
    public int getTextWidth(String message, Paint paint, float textSize) {
        Rect bounds = new Rect();

        Paint paintCopy = new Paint(paint);
        paintCopy.setTextSize(textSize);
        paintCopy.getTextBounds(message, 0, message.length(), bounds);
        // Right edge of the drawn glyphs; for example, bounds left 2 and width 50 give 52.
        return bounds.left + bounds.width();
    }
}
