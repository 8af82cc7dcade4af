/*
 * Shows a bitmap scaled to fit the screen and lets the user drag a crop rectangle over it, which
 * is reported back in bitmap pixels. The constructor fits and pads the image and starts the crop
 * at the full image. onTouchEvent sends a press to a corner, an edge handle or the rectangle body.
 * dragHandle and moveCrop then change the four corner points, and updateHandles re-derives the
 * edge midpoints and handle rectangles from them. setMode chooses free cropping or a fixed
 * width-to-height ratio, recentring the rectangle for a ratio, and the getters map the corners
 * back through padding, display scale and sample size.
 */
package com.fennolor.art.studio.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import com.fennolor.art.studio.util.BitmapLoader;

public class CropView extends View {
    final float handleScale = 2.0f;
    RectF topHandleRect;
    RectF bottomHandleRect;
    RectF leftHandleRect;
    RectF rightHandleRect;
    Bitmap bitmap;
    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Size of the bitmap as decoded, before the display scale is applied.
     */
    int bitmapWidth, bitmapHeight;
    /**
     * Scales the bitmap by scale and then shifts it by the padding, so it draws with its top-left
     * corner at (imageLeft, imageTop).
     */
    Matrix imageMatrix;
    float scale = 1.0f;
    /**
     * Total padding around the image, split evenly between the two sides; the constructor replaces
     * this default.
     */
    int margin = 50;
    Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint clearPaint;
    /**
     * Image bounds in view coordinates; corner drags and rectangle moves are clamped to them.
     */
    int imageTop, imageRight, imageBottom;
    int initialPadding = 25;
    /**
     * Subsampling factor of the decoded bitmap; every getter multiplies by it.
     */
    public int sampleSize = 1;
    float lastTouchX, lastTouchY;
    boolean moved = false;
    /**
     * Field default only; the constructor recomputes it from the screen size.
     */
    int imageLeft = initialPadding;
    boolean dragging;
    /**
     * Refers to one of the corner or midpoint objects below and is compared with ==, so those
     * PointF objects are changed in place rather than replaced.
     */
    PointF activePoint;
    /**
     * Corners of the crop rectangle. They are kept in pairs that share a coordinate (top-left and
     * bottom-left share x, top-left and top-right share y, and so on), and every writer updates
     * both members of a pair together.
     */
    PointF initialTopLeft;
    PointF cropTopLeft;
    PointF cropBottomLeft;
    PointF cropTopRight;
    PointF cropBottomRight;
    /**
     * Edge midpoints, used as hit targets for the edge handles in free mode; updateHandles
     * recomputes them from the corners.
     */
    PointF leftMid;
    PointF rightMid;
    PointF topMid;
    PointF bottomMid;
    float scaledWidth, scaledHeight;
    /**
     * Width divided by height for the locked ratio, so 2 means twice as wide as tall; dragHandle
     * and resetCropRect use it only when mode is not 0.
     */
    float aspectRatio = 1f;

    Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint borderPaint;
    float handleRadius = 25;
    float edgeHandleHalfLength = 15;
    float handleCornerRadius = 6;
    float edgeHandleHalfThickness = 10;
    int screenWidth, screenHeight;
    int orientation = 0;
    float minCropSize = 70;

    public CropView(Context context, String imagePath, int screenWidth,
                    int screenHeight, Bitmap bitmap, int sampleSize) {
        super(context);

        imageTop = imageLeft;

        gridPaint.setStrokeWidth(3f);
        gridPaint.setColor(Color.WHITE);

        borderPaint = new Paint(gridPaint);
        borderPaint.setStrokeWidth(4f);
        handlePaint.setColor(Color.WHITE);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        float minScreenSize = Math.min(screenHeight, screenWidth);
        // The margin is a fifteenth of the shorter screen side, made even so that halving it is
        // exact. A side of 1080 gives 72 and a padding of 36, while 705 gives 47, lowered to 46,
        // with a padding of 23.
        margin = (int) (minScreenSize / 15);
        if (margin % 2 == 1) {
            margin--;
        }
        initialPadding = margin / 2;
        imageLeft = initialPadding;
        // imageTop and imageLeft hold the same padding, and several vertical clamps below use
        // imageLeft as the top bound, which only works while the two stay equal.
        imageTop = imageLeft;
        handleRadius = initialPadding;
        // Handle and minimum sizes follow the shorter side. For 1080 that gives a minimum crop of
        // 180, edge handles of 72 by 54 and a corner radius of 21.6.
        minCropSize = minScreenSize / 6;
        edgeHandleHalfLength = minScreenSize / 30;
        edgeHandleHalfThickness = minScreenSize / 40;
        handleCornerRadius = minScreenSize / 50;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        if (bitmap == null) {
            // With no bitmap supplied, one is decoded from the path; decodeBitmap hands back the
            // sample size and orientation through the one-element arrays.
            int requiredSize = BitmapLoader.getRequiredSize(context);
            int[] decodedSampleSize = new int[1];
            int[] decodedOrientation = new int[1];
            this.bitmap = BitmapLoader.decodeBitmap(imagePath,
                    requiredSize, decodedSampleSize, decodedOrientation);
            this.sampleSize = decodedSampleSize[0];
            orientation = decodedOrientation[0];

        } else {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }

        // Vertical room for the image excludes the button row, taken at 1.2 times its size, and
        // the toolbar.
        float buttonsHeight = context.getResources().getDimension(
                cas.galaxy.overlay.photo.app.R.dimen.crop_button_size) * 1.2f;
        float toolbarHeight = context.getResources().getDimension(
                cas.galaxy.overlay.photo.app.R.dimen.toolbar_height);

        // Everything after this needs a decoded bitmap; with none, the crop points and handle
        // rects stay null, and the view draws nothing and ignores touches and ratio changes.
        if (this.bitmap != null) {
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            // Fits whichever side is tighter. For a 2000 by 1500 bitmap on a 1080-wide screen the
            // width term is 1008 / 2000 = 0.504, and that is used unless the height term is
            // smaller.
            scale = Math.min((float) (screenWidth - margin) / bitmapWidth,
                    (float) (screenHeight
                            - margin - buttonsHeight - toolbarHeight)
                            / bitmapHeight);

            imageMatrix = new Matrix();
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(initialPadding, initialPadding);

            // Rounded the same way as in onMeasure so that the crop bounds line up with the
            // measured view.
            scaledWidth = Math.round(bitmapWidth * scale);
            scaledHeight = Math.round(bitmapHeight * scale);

            initialTopLeft = new PointF(imageLeft, imageTop);
            cropTopLeft = new PointF(imageLeft, imageTop);
            cropBottomLeft = new PointF(imageLeft, imageTop + scaledHeight);
            cropTopRight = new PointF(imageLeft + scaledWidth, imageTop);
            cropBottomRight = new PointF(imageLeft + scaledWidth, imageTop
                    + scaledHeight);

            imageRight = (int) (scaledWidth + imageLeft);
            imageBottom = (int) (scaledHeight + imageLeft);

            leftMid = new PointF(imageLeft, imageTop + scaledHeight / 2);
            rightMid = new PointF(imageRight, imageTop + scaledHeight / 2);
            topMid = new PointF(imageLeft + scaledWidth / 2, imageTop);
            bottomMid = new PointF(imageLeft + scaledWidth / 2, imageBottom);

            // Top and bottom handles are wide and thin, and left and right ones tall and thin;
            // updateHandles rebuilds all four with the same formulas after every change.
            topHandleRect = new RectF(topMid.x - edgeHandleHalfLength, topMid.y
                    - edgeHandleHalfThickness, topMid.x + edgeHandleHalfLength,
                    topMid.y + edgeHandleHalfThickness);
            bottomHandleRect = new RectF(bottomMid.x - edgeHandleHalfLength,
                    bottomMid.y - edgeHandleHalfThickness, bottomMid.x
                    + edgeHandleHalfLength, bottomMid.y
                    + edgeHandleHalfThickness);
            leftHandleRect = new RectF(leftMid.x - edgeHandleHalfThickness,
                    leftMid.y - edgeHandleHalfLength, leftMid.x
                    + edgeHandleHalfThickness, leftMid.y
                    + edgeHandleHalfLength);
            rightHandleRect = new RectF(rightMid.x - edgeHandleHalfThickness,
                    rightMid.y - edgeHandleHalfLength, rightMid.x
                    + edgeHandleHalfThickness, rightMid.y
                    + edgeHandleHalfLength);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's constraints: the view is sized to the scaled image plus the margin,
        // leaving half the margin as padding on each side.
        setMeasuredDimension(Math.round(bitmapWidth * scale) + margin,
                Math.round(bitmapHeight * scale) + margin);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        }
        if (cropTopLeft == null) {
            return;
        }
        // The layer is limited to the image bounds, so the dimming below covers only the image.
        int save = canvas.saveLayer(imageLeft, imageTop, imageRight,
                imageBottom, null, Canvas.ALL_SAVE_FLAG);

        // Fills the layer with translucent black, then DST_OUT erases the crop rectangle from it;
        // restoring the layer composites a dark frame around an undimmed crop area.
        canvas.drawColor(0x95000000);
        canvas.drawRect(cropTopLeft.x, cropTopLeft.y, cropBottomRight.x,
                cropBottomRight.y, clearPaint);
        canvas.restoreToCount(save);

        // Draws four lines each way, at 0, 1/3, 2/3 and the full size. The first and last form the
        // border and use the thicker paint; the middle two split the crop into thirds.
        int lineCount = 4;
        float deltaX = (cropTopRight.x - cropTopLeft.x) / 3f;
        float deltaY = (cropBottomLeft.y - cropTopLeft.y) / 3f;
        float startX = cropTopLeft.x;
        float startY = cropTopLeft.y;
        for (int i = 0; i < lineCount; i++) {
            if (i == 0 || i == 3) {
                canvas.drawLine(startX, cropTopLeft.y, startX, cropBottomLeft.y,
                        borderPaint);
                canvas.drawLine(cropTopLeft.x, startY, cropTopRight.x, startY,
                        borderPaint);
            } else {
                canvas.drawLine(startX, cropTopLeft.y, startX, cropBottomLeft.y,
                        gridPaint);
                canvas.drawLine(cropTopLeft.x, startY, cropTopRight.x, startY,
                        gridPaint);
            }
            startY += deltaY;
            startX += deltaX;
        }

        canvas.drawCircle(cropTopLeft.x, cropTopLeft.y, handleRadius,
                handlePaint);
        canvas.drawCircle(cropBottomLeft.x, cropBottomLeft.y, handleRadius,
                handlePaint);
        canvas.drawCircle(cropTopRight.x, cropTopRight.y, handleRadius,
                handlePaint);
        canvas.drawCircle(cropBottomRight.x, cropBottomRight.y, handleRadius,
                handlePaint);
        // Edge handles are drawn only in free mode, matching onTouchEvent, which only looks for
        // them then.
        if (mode == 0) {
            canvas.drawRoundRect(leftHandleRect, handleCornerRadius,
                    handleCornerRadius, handlePaint);
            canvas.drawRoundRect(topHandleRect, handleCornerRadius,
                    handleCornerRadius, handlePaint);
            canvas.drawRoundRect(rightHandleRect, handleCornerRadius,
                    handleCornerRadius, handlePaint);
            canvas.drawRoundRect(bottomHandleRect, handleCornerRadius,
                    handleCornerRadius, handlePaint);
        }
    }

    /**
     * Returns the first corner whose squared distance from the touch is under 2·r², that is within
     * r·√2; with handleRadius 36 that is about 50.9 px. Corners are checked in the order top-left,
     * bottom-left, top-right, bottom-right, so where corners overlap the earlier one wins.
     */
    PointF findCorner(float x, float y) {
        PointF point = null;
        if ((x - cropTopLeft.x) * (x - cropTopLeft.x) + (y - cropTopLeft.y)
                * (y - cropTopLeft.y) < handleRadius * handleRadius * 2) {
            point = cropTopLeft;
        } else if ((x - cropBottomLeft.x) * (x - cropBottomLeft.x)
                + (y - cropBottomLeft.y) * (y - cropBottomLeft.y) < handleRadius
                * handleRadius * 2) {
            point = cropBottomLeft;
        } else if ((x - cropTopRight.x) * (x - cropTopRight.x)
                + (y - cropTopRight.y) * (y - cropTopRight.y) < handleRadius
                * handleRadius * 2) {
            point = cropTopRight;
        } else if ((x - cropBottomRight.x) * (x - cropBottomRight.x)
                + (y - cropBottomRight.y) * (y - cropBottomRight.y) < handleRadius
                * handleRadius * 2) {
            point = cropBottomRight;
        }
        return point;
    }

    /**
     * Uses the same radius test around the edge midpoints, so the hit area is not the drawn handle
     * rectangle.
     */
    PointF findEdgeHandle(float x, float y) {
        PointF point = null;
        if ((x - leftMid.x) * (x - leftMid.x) + (y - leftMid.y)
                * (y - leftMid.y) < handleRadius * handleRadius * 2) {
            point = leftMid;
        } else if ((x - topMid.x) * (x - topMid.x) + (y - topMid.y)
                * (y - topMid.y) < handleRadius * handleRadius * 2) {
            point = topMid;
        } else if ((x - rightMid.x) * (x - rightMid.x) + (y - rightMid.y)
                * (y - rightMid.y) < handleRadius * handleRadius * 2) {
            point = rightMid;
        } else if ((x - bottomMid.x) * (x - bottomMid.x) + (y - bottomMid.y)
                * (y - bottomMid.y) < handleRadius * handleRadius * 2) {
            point = bottomMid;
        }
        return point;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a decoded bitmap there is no rectangle, so touches are not consumed.
        if (cropTopLeft == null) {
            return false;
        }
        float touchX = event.getX();
        float touchY = event.getY();
        moved = false;

        switch (event.getAction()) {
            // On a press the order is a corner first, then an edge midpoint in free mode, and
            // otherwise a body drag. A body drag starts only if the press lands strictly inside
            // the rectangle.
            case MotionEvent.ACTION_DOWN:
                activePoint = findCorner(touchX, touchY);
                if (activePoint == null) {
                    if (mode == 0)
                        activePoint = findEdgeHandle(touchX, touchY);
                    if (activePoint == null) {
                        dragging = isInsideCrop(touchX, touchY);
                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }
                }
                break;
            // With a handle active, the release just ends the gesture. Otherwise dragging is
            // cleared and control falls through into the move case.
            case MotionEvent.ACTION_UP:
                if (activePoint != null) {
                    dragging = false;
                    break;
                }
                dragging = false;

            case (MotionEvent.ACTION_MOVE):
                // A move with no handle and no body drag, and the fall-through from release, take
                // the else branch with a null point. That matches none of dragHandle's cases and
                // only refreshes the handles.
                if (activePoint == null && dragging) {
                    moveCrop(touchX - lastTouchX, touchY - lastTouchY);
                    lastTouchX = touchX;
                    lastTouchY = touchY;
                } else {
                    moved = true;
                    dragHandle(activePoint, touchX, touchY);
                }

                break;
        }
        postInvalidate(); // trigger onDraw
        // Returning true for the press is what makes the framework deliver the later move and up
        // events to this view.
        return true;
    }

    /**
     * The comparisons are strict, so a touch exactly on the border counts as outside.
     */
    boolean isInsideCrop(float x, float y) {
        if (x <= cropTopLeft.x || x >= cropBottomRight.x || y <= cropTopLeft.y
                || y >= cropBottomRight.y)
            return false;
        else
            return true;
    }

    /**
     * Shifts the whole rectangle, shrinking the step so it stops at the image edge with its size
     * unchanged. A left edge at 40, imageLeft 36 and a dx of -10 give a step of -4.
     */
    void moveCrop(float dx, float dy) {
        if (cropTopLeft.x + dx < imageLeft)
            dx = imageLeft - cropTopLeft.x;
        if (cropTopLeft.y + dy < imageLeft)
            dy = imageLeft - cropTopLeft.y;
        if (cropBottomRight.x + dx > imageRight)
            dx = imageRight - cropBottomRight.x;
        if (cropBottomRight.y + dy > imageBottom)
            dy = imageBottom - cropBottomRight.y;
        cropTopLeft.x += dx;
        cropTopLeft.y += dy;
        cropBottomLeft.x += dx;
        cropBottomLeft.y += dy;
        cropTopRight.x += dx;
        cropTopRight.y += dy;
        cropBottomRight.x += dx;
        cropBottomRight.y += dy;
        updateHandles();
    }

    /**
     * Clamps the touch to the image bounds first, so a corner cannot leave the image.
     */
    void dragHandle(PointF point, float x, float y) {
        if (x < imageLeft)
            x = imageLeft;
        if (x > imageRight)
            x = imageRight;
        if (y < imageLeft)
            y = imageLeft;
        if (y > imageBottom)
            y = imageBottom;

        // Edge handles move the neighbouring corner along a single axis
        if (point == leftMid) {
            point = cropTopLeft;
            y = cropTopLeft.y;
        } else if (point == topMid) {
            point = cropTopLeft;
            x = cropTopLeft.x;
        } else if (point == rightMid) {
            point = cropBottomRight;
            y = cropBottomRight.y;
        } else if (point == bottomMid) {
            point = cropBottomRight;
            x = cropBottomRight.x;
        }

        // Edge handles are only hit in free mode, so the ratio code never runs for them. In ratio
        // mode y follows x so that width over height stays aspectRatio: with ratio 2, moving the
        // top-left corner 40 px right lowers it 20 px. If that would pass the image top, the top
        // is pinned there and x is set so the width equals that height times the ratio.
        if (point == cropTopLeft) {
            if (mode != 0) {
                y = cropTopLeft.y + (x - cropTopLeft.x) / aspectRatio;
                if (y < imageLeft) {
                    y = imageTop;
                    x = cropTopRight.x - (cropBottomLeft.y - imageTop)
                            * aspectRatio;
                }
            }
            // A change that would leave the rectangle narrower or shorter than minCropSize is
            // dropped as a whole, so the corner stays where it was.
            if (!(x <= cropTopRight.x - minCropSize
                    && y <= cropBottomLeft.y - minCropSize)) {
                return;
            }
            // The chained assignments move the corner together with the corners and midpoints that
            // share its x or y.
            leftMid.x = cropBottomLeft.x = cropTopLeft.x = x;
            topMid.y = cropTopRight.y = cropTopLeft.y = y;
        } else if (point == cropBottomLeft) {
            // Bottom-left grows downward as it moves left. Past the image bottom, the bottom is
            // pinned there and x is recomputed from the full available height.
            if (mode != 0) {
                y = cropBottomLeft.y + (cropBottomLeft.x - x) / aspectRatio;
                if (y > imageBottom) {
                    y = imageBottom;
                    x = cropBottomRight.x - (imageBottom - cropTopLeft.y)
                            * aspectRatio;
                }
            }
            if (!(x <= cropBottomRight.x - minCropSize
                    && y >= cropTopLeft.y + minCropSize)) {
                return;
            }
            leftMid.x = cropTopLeft.x = cropBottomLeft.x = x;
            bottomMid.y = cropBottomRight.y = cropBottomLeft.y = y;
        } else if (point == cropTopRight) {
            // Top-right rises as it moves right, and is pinned at the image top in the same way.
            if (mode != 0) {
                y = cropTopRight.y + (cropTopRight.x - x) / aspectRatio;
                if (y < imageTop) {
                    y = imageTop;
                    x = cropTopLeft.x + (cropBottomRight.y - imageTop)
                            * aspectRatio;
                }
            }
            if (!(x >= cropTopLeft.x + minCropSize
                    && y <= cropBottomRight.y - minCropSize)) {
                return;
            }
            rightMid.x = cropBottomRight.x = cropTopRight.x = x;
            topMid.y = cropTopLeft.y = cropTopRight.y = y;
        } else if (point == cropBottomRight) {
            // Bottom-right grows down and right together, and is pinned at the image bottom.
            if (mode != 0) {
                y = cropBottomRight.y + (x - cropBottomRight.x) / aspectRatio;
                if (y > imageBottom) {
                    y = imageBottom;
                    x = cropBottomLeft.x + (imageBottom - cropTopRight.y)
                            * aspectRatio;
                }
            }
            if (!(x >= cropBottomLeft.x + minCropSize
                    && y >= cropTopRight.y + minCropSize)) {
                return;
            }
            rightMid.x = cropTopRight.x = cropBottomRight.x = x;
            bottomMid.y = cropBottomLeft.y = cropBottomRight.y = y;
        }
        updateHandles();
    }

    /**
     * Sets each midpoint's edge coordinate from the corners and centres its other coordinate, then
     * rebuilds the handle rectangles around the midpoints. Every change to the corners ends here.
     */
    void updateHandles() {
        rightMid.x = cropTopRight.x;
        leftMid.x = cropTopLeft.x;
        topMid.y = cropTopLeft.y;
        bottomMid.y = cropBottomLeft.y;

        rightMid.y = leftMid.y = cropTopLeft.y + (cropBottomLeft.y - cropTopLeft.y)
                / 2;
        topMid.x = bottomMid.x = cropTopLeft.x + (cropTopRight.x - cropTopLeft.x)
                / 2;

        topHandleRect.set(topMid.x - edgeHandleHalfLength, topMid.y
                - edgeHandleHalfThickness, topMid.x + edgeHandleHalfLength,
                topMid.y + edgeHandleHalfThickness);

        bottomHandleRect.set(bottomMid.x - edgeHandleHalfLength, bottomMid.y
                - edgeHandleHalfThickness, bottomMid.x + edgeHandleHalfLength,
                bottomMid.y + edgeHandleHalfThickness);

        leftHandleRect.set(leftMid.x - edgeHandleHalfThickness, leftMid.y
                - edgeHandleHalfLength, leftMid.x + edgeHandleHalfThickness,
                leftMid.y + edgeHandleHalfLength);

        rightHandleRect.set(rightMid.x - edgeHandleHalfThickness, rightMid.y
                - edgeHandleHalfLength, rightMid.x + edgeHandleHalfThickness,
                rightMid.y + edgeHandleHalfLength);
    }

    // -------------------------- Setting crop mode ----------------------//
    // Mode 0 is a free crop; the others lock the width / height ratio.
    int mode;

    /**
     * An out-of-range mode leaves the current mode in place but still reapplies its ratio and
     * redraws.
     */
    public void setMode(int mode) {
        if (mode >= 0 && mode < 11) {
            this.mode = mode;
        }

        if (this.mode == 0) {
            aspectRatio = 1f;
        }
        if (this.mode == 1) {
            aspectRatio = 1f;
        } else if (this.mode == 2) {
            aspectRatio = 2f;
        } else if (this.mode == 3) {
            aspectRatio = 1f / 2;
        } else if (this.mode == 4) {
            aspectRatio = 3f / 2;
        } else if (this.mode == 5) {
            aspectRatio = 2f / 3;
        } else if (this.mode == 6) {
            aspectRatio = 4f / 3;
        } else if (this.mode == 7) {
            aspectRatio = 3f / 4;
        } else if (this.mode == 8) {
            aspectRatio = 4f / 5;
        } else if (this.mode == 9) {
            aspectRatio = 5f / 7;
        } else if (this.mode == 10) {
            aspectRatio = 16f / 9;
        }

        // Switching to free mode keeps the current rectangle, while a ratio mode replaces it; the
        // null check covers a view with no bitmap.
        if (this.mode != 0 && cropTopLeft != null)
            resetCropRect();

        postInvalidate();
    }

    /**
     * Builds the largest rectangle of the ratio that fits the image and centres it on the longer
     * axis. With a 1008 by 756 image and ratio 1 the image is wider, so the width becomes 756, the
     * left edge 36 + 126 = 162 and the right edge 918. With 16/9 the image is narrower, so the
     * height becomes 567 and the top edge 36 + 94.5.
     */
    private void resetCropRect() {
        // These seed the coordinates that the chosen branch leaves alone.
        cropTopLeft.x = initialPadding;
        cropTopLeft.y = initialPadding;
        cropBottomLeft.x = initialPadding;
        cropTopRight.y = initialPadding;
        if (scaledWidth / scaledHeight > aspectRatio) {
            cropTopLeft.x = cropBottomLeft.x = imageLeft
                    + (scaledWidth - Math.round(scaledHeight * aspectRatio))
                    / 2;
            cropBottomLeft.y = cropBottomRight.y = imageBottom;
            cropBottomRight.x = cropTopRight.x = cropTopLeft.x + scaledHeight
                    * aspectRatio;
        } else {
            cropTopLeft.y = cropTopRight.y = imageTop
                    + (scaledHeight - Math.round(scaledWidth / aspectRatio))
                    / 2;
            cropBottomRight.y = cropBottomLeft.y = cropTopRight.y + scaledWidth
                    / aspectRatio;
            cropBottomRight.x = cropTopRight.x = imageRight;
        }
        updateHandles();
    }

    // ------------- Get crop rectangle points -----------------------//
    public int getLeftPos() {
        // Removes the padding, divides by the display scale to reach decoded-bitmap pixels, then
        // multiplies by the sample size. A left edge at 162 with padding 36 and scale 0.504 gives
        // 126 / 0.504 = 250, and negative results are raised to 0.
        int left = sampleSize
                * Math.round((cropTopLeft.x - imageLeft) / scale);
        if (left < 0)
            left = 0;
        return left;
    }

    public int getTopPos() {
        int top = sampleSize
                * Math.round((cropTopLeft.y - imageTop) / scale);
        if (top < 0)
            top = 0;
        return top;
    }

    public int getRightPos() {
        // Right and bottom are also measured from the image's top-left corner, so they are
        // absolute positions, not a width or a height.
        int right = sampleSize
                * Math.round((cropBottomRight.x - imageLeft) / scale);
        if (right < 0)
            right = 0;
        return right;
    }

    public int getBottomPos() {
        int bottom = sampleSize
                * Math.round((cropBottomRight.y - imageTop) / scale);
        if (bottom < 0)
            bottom = 0;
        return bottom;
    }

}
