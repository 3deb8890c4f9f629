package app.screen;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.calretec.plume4k.HomeActivity;
import com.quanotec.flix.CategoryUi;

import java.util.Collections;
import java.util.Map;

/**
 * CATEGORY REQUEST CLASS
 */
public class CategoryRequest extends StringRequest {

  public final HomeActivity activity;
  private Map requestSnapshot;

  public CategoryRequest(HomeActivity homeActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
    super(method, url, listener, errorListener);
    this.activity = homeActivity;
    // The body parameters are captured once, here. getParams() returns this same map on every call and
    // never reads the activity again.
    requestSnapshot = CategoryUi.snapshot(homeActivity);
  }

  // request headers
  @Override
  public Map<String, String> getHeaders() {
    return Collections.singletonMap("Content-Type", "application/x-www-form-urlencoded");
  }

  @Override
  public Map getParams() {
    return requestSnapshot;
  }

}
