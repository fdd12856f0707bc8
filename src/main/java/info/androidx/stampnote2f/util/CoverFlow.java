package info.androidx.stampnote2f.util;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * A Gallery that tilts each child about the Y axis by its distance from the centre and zooms the
 * child that sits closest to the centre.
 */
public class CoverFlow extends Gallery{

    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 60;
    private int mMaxZoom = -120;
    private int mCoverflowCenter;

    public CoverFlow(Context context) {
        super(context);
        // Without static transformations enabled, getChildStaticTransformation is never called and
        // no tilt is drawn.
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * Get the max rotational angle of the image
     * @return the max rotational angle
     */
    public int getMaxRotationAngle() {
        return mMaxRotationAngle;
    }

    /**
     * Set the max rotational angle of each image
     * @param maxRotationAngle the max rotational angle
     */
    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    /**
     * Get the Max zoom of the Gallery (When an item is in the center of the Gallery)
     * @return the max zoom
     */
    public int getMaxZoom() {
        return mMaxZoom;
    }

    /**
     * Set the max Zoom of the Gallery (When an item is in the center of the Gallery)
     * @param maxZoom Set the max Zoom of the Gallery
     */
    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    /**
     * Get the Center of the Coverflow
     * @return The center of this Coverflow.
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    /**
     * Get the Center of the View
     * @param view The View to get the center of
     * @return The center of the given View.
     */
    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Gallery#getChildStaticTransformation(android.view.View, android.view.animation.Transformation)
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Center of the child view
        final int childCenter = getCenterOfView(child);
        final int childWidth = child.getWidth();
        int rotationAngle = 0;

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        // mCoverflowCenter is only set in onSizeChanged, so it reads 0 until the first layout.
        if (childCenter == mCoverflowCenter) {
            if(Build.VERSION.SDK_INT > 16) {
                child.invalidate();
            }
            // Every child is cast to ImageView, so the adapter must supply ImageViews or a
            // ClassCastException is thrown. The centred child is zoomed on every SDK.
            final ImageView imageView = (ImageView) child;
            transformImageBitmap(imageView, t, 0);
        } else {
            // Calculate the rotation of the view to be animated
            // Calculate how much in % of the width the center of the Coverflow is located from the center of this view.
            rotationAngle = (int)(((float)(mCoverflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
            // Make sure it does not rotate over the max rotation
            if (Math.abs(rotationAngle) > mMaxRotationAngle) {
                // Clamps the angle to plus or minus mMaxRotationAngle and keeps its sign.
                rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle : mMaxRotationAngle;
            }

            final ImageView imageView = (ImageView) child;
            transformImageBitmap(imageView, t, rotationAngle);
        }

        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Gallery#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Get the center of the Coverflow
        mCoverflowCenter = getCenterOfCoverflow();
        // The centre is computed before the call to super, from the view's current width and
        // padding.
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Transform the Image Bitmap by the Angle passed
     * @param child ImageView the ImageView whose bitmap we want to rotate
     * @param t transformation
     * @param rotationAngle the Angle by which to rotate the Bitmap
     */
    private void transformImageBitmap(ImageView child, Transformation t, int rotationAngle) {
        // save and restore bracket the camera changes, so each child starts from an untransformed
        // camera.
        mCamera.save();
        final Matrix imageMatrix = t.getMatrix();
        // The pivot is taken from the layout params, so MATCH_PARENT or WRAP_CONTENT would give a
        // negative pivot instead of the view's size.
        final int imageHeight =  child.getLayoutParams().height;
        final int imageWidth =  child.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        mCamera.translate(0.0f, 0.0f, 100.0f);

        // As the angle of the view gets less, zoom in
        if (rotation < mMaxRotationAngle) {
            // With the default -120, a flat child moves 120 toward the viewer and a 40 degree
            // child moves 60. Only angles below the maximum are zoomed.
            float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));
            mCamera.translate(0.0f, 0.0f, zoomAmount);
        }

        mCamera.rotateY(rotationAngle);
        mCamera.getMatrix(imageMatrix);
        // Shifts the origin to the image centre before the rotation and back after it, so the tilt
        // turns about the middle and not the left edge.
        imageMatrix.preTranslate(-(imageWidth/2), -(imageHeight/2));
        imageMatrix.postTranslate((imageWidth/2), (imageHeight/2));
        mCamera.restore();
    }
}
