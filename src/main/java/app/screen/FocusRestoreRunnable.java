/*
 * Makes the fragment's twelve background thumbnails focusable and clickable again.
 */
package app.screen;

/** Gives the background thumbnails back the focus and clicks that disableImageFocus took. */
public class FocusRestoreRunnable implements Runnable {
    public final ChangeBackgroundFragment fragment;

    public FocusRestoreRunnable(ChangeBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The array is built when run, so it reads the fragment's current fields. A null view
            // throws, which ends the loop and leaves the later views unrestored.
            for (android.widget.ImageView view : new android.widget.ImageView[]{fragment.bgMainImageView1,
                    fragment.bgMainImageView2, fragment.bgMainImageView3, fragment.bgMainImageView4,
                    fragment.bgMainImageView5, fragment.bgMainImageView6, fragment.bgMainImageView7,
                    fragment.bgMainImageView8, fragment.bgMainImageView9, fragment.bgMainImageView10,
                    fragment.bgMainImageView11, fragment.bgMainImageView12}) {
                view.setFocusable(true);
                view.setClickable(true);
            }
        } catch (Exception e) {
            // Failures are only printed, so a partial restore goes unnoticed by the caller.
            e.printStackTrace();
        }
    }
}
