// Stand-in for the Cocos2d-x engine's Java activity: it makes the game view and the renderer,
// joins them and shows the view. The engine itself (GL thread, native loop) is not here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public abstract Cocos2dxRenderer onCreateRender();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxGLSurfaceView view = onCreateView();
		view.setCocos2dxRenderer(onCreateRender());
		setContentView(view);
		view.requestFocus();
	}
}
