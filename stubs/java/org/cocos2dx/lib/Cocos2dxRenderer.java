// Stand-in for the Cocos2d-x engine's renderer; the game's renderer extends it.
package org.cocos2dx.lib;

/**
 * Empty, unlike the engine's GLSurfaceView.Renderer.
 */
public class Cocos2dxRenderer {
}
