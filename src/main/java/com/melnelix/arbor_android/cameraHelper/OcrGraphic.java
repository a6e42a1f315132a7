package com.melnelix.arbor_android.cameraHelper;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.melnelix.arbor_android.cameraUi.GraphicOverlay;

/**
 * Draws one detected text block on the overlay: a frame around the block and its lines of text
 * inside it, one under the other.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {
    private static final Paint BOX_PAINT = new Paint();
    private static final Paint TEXT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        BOX_PAINT.setColor(Color.WHITE);
        BOX_PAINT.setStyle(Paint.Style.STROKE);
        BOX_PAINT.setStrokeWidth(4f);
        TEXT_PAINT.setColor(Color.WHITE);
        TEXT_PAINT.setTextSize(40f);
    }

    private final TextBlock textBlock;

    public OcrGraphic(GraphicOverlay<?> overlay, TextBlock textBlock) {
        super(overlay);
        this.textBlock = textBlock;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect box = textBlock.getBoundingBox();
        RectF rect = new RectF(translateX(box.left), translateY(box.top), translateX(box.right), translateY(box.bottom));
        rect.sort();
        canvas.drawRect(rect, BOX_PAINT);
        float baseline = rect.top;
        for (Text line : textBlock.getComponents()) {
            baseline += TEXT_PAINT.getTextSize();
            canvas.drawText(line.getValue(), rect.left, baseline, TEXT_PAINT);
        }
    }
}
