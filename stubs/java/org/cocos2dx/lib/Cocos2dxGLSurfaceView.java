// Stand-in for the Cocos2d-x engine's game view. It has no GL thread: an event queued for the
// engine runs at once on the caller's thread. It takes key focus as the engine's view does.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Renderer ignored; the engine's view hands it to setRenderer.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	@Override
	public void queueEvent(Runnable event) {
		event.run();
	}
}
