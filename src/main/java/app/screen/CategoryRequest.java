package app.screen;

import com.calretec.plume4k.HomeActivity;
import com.quanotec.flix.CategoryUi;

import java.util.Map;

/**
 * CATEGORY REQUEST CLASS
 */
public class CategoryRequest extends i1.k_2 {

  public final HomeActivity activity;
  private Map requestSnapshot;

  public CategoryRequest(HomeActivity homeActivity, int i, String str, h1.q_2.b_2 listener, h1.q_2.a_2 errorListener) {
    super(i, str, listener, errorListener);
    this.activity = homeActivity;
    // The body parameters are captured once, here. C() returns this same map on every call and
    // never reads the activity again.
    requestSnapshot = CategoryUi.snapshot(homeActivity);
  }

  // request headers
  @Override
  public Map<String, String> A() {
    return android.support.v4.media.b_2.i("Content-Type", "application/x-www-form-urlencoded");
  }

  @Override
  public Map C() {
    return requestSnapshot;
  }

}
