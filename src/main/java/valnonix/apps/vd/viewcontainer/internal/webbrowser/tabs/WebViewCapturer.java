/*
 * Renders the visible part of a WebView into a bitmap, sized from whichever of two container views
 * is on screen. capture computes bounds from the container and turns off the WebView's scroll bars
 * so they stay out of the picture. It then draws the view scaled and shifted to its current scroll
 * position, and turns the scroll bars back on in a finally block. When the container has no size
 * yet, it returns null without drawing.
 */
package valnonix.apps.vd.viewcontainer.internal.webbrowser.tabs;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import valnonix.apps.vd.viewcontainer.internal.webbrowser.events.BrowserEventListener;

public class WebViewCapturer {
	private static final String TAG = WebViewCapturer.class.getSimpleName();
	
	private DrawFilter drawFilter;
	
	private ViewGroup primaryView;
	private ViewGroup secondaryView;
	
	private BrowserEventListener listener;
	
	
	public WebViewCapturer(ViewGroup primaryView, ViewGroup secondaryView, BrowserEventListener listener) {
		// PaintFlagsDrawFilter takes the flags to clear first and the flags to set second. So
		// every draw onto the capture canvas has anti-aliasing turned off and bitmap filtering
		// turned on.
		drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.FILTER_BITMAP_FLAG);
		
		this.primaryView = primaryView;
		this.secondaryView = secondaryView;
		this.listener = listener;
	}

	
	public final View prepareCapture() {
		this.computeCaptureSize();
		return null;
	}
	
	public final Bitmap capture(WebView webView) {
    	Bitmap result = null;
    	CaptureBounds bounds;
    	Canvas canvas;
    	
    	try {
    		webView.setHorizontalScrollBarEnabled(false);
    		webView.setVerticalScrollBarEnabled(false);
    		
    		bounds = this.computeCaptureSize();
    		if (bounds != null) {
    			result = Bitmap.createBitmap(bounds.width, bounds.height, Bitmap.Config.ARGB_8888);
    	        canvas = new Canvas(result);
    	        canvas.setDrawFilter(drawFilter);
    	        // The translation comes before the scale, so it is in bitmap pixels, which is why
    	        // the scroll offset is multiplied by the scale. For example, a scrollY of 400 at
    	        // scale 0.5 shifts the drawing up 200 pixels, so the content at the scroll
    	        // position lands at the bitmap's top-left.
    	        canvas.translate(-webView.getScrollX() * bounds.scale, -webView.getScrollY() * bounds.scale);
    	        canvas.scale(bounds.scale, bounds.scale);
    	        webView.draw(canvas);
    		}
    	} finally {
        	// Runs even if drawing throws. It enables both scroll bars whatever their state was
        	// before the call.
        	restoreScrollBars(webView);
    	}
    	
    	return result;
    }
	
	/**
	 * Picks the container to measure and derives the full size and the capture size from it, using
	 * a different rule for portrait and landscape.
	 */
	private CaptureBounds computeCaptureSize() {
		ViewGroup view;
		int width, height;
		int captureWidth, captureHeight;
		
		// Uses the secondary container only when the primary one is not visible and the secondary
		// one is. In every other case, including when neither is visible, it measures the primary.
		if (this.primaryView.getVisibility() != View.VISIBLE && this.secondaryView.getVisibility() == View.VISIBLE) {
			view = this.secondaryView;
		} else {
			view = this.primaryView;
		}
		
		// In portrait the capture is three quarters of the container in each dimension. For
		// example, 1080 by 1920 gives 810 by 1440.
		if (view.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = view.getWidth();
			height = view.getHeight();
			captureWidth = (int) (width * 0.75f);
			captureHeight = (int) (height * 0.75f);
		} else {
			// Landscape: square area based on the container width
			width = view.getWidth();
			// For example, a 1920 by 1080 container gives a width and height of 1920, a candidate
			// of 810 from the height, min(1920, 810) = 810, and an 810 by 810 capture.
			captureWidth = (int) (view.getHeight() * 0.75f);
			height = width;
			captureWidth = Math.min(width, captureWidth);
			captureHeight = captureWidth;
		}
		
		// Before layout, getWidth and getHeight return 0, so this returns null and capture then
		// skips drawing.
		if (width == 0 || height == 0 || captureWidth == 0 || captureHeight == 0) {
			return null;
		}
		
		return new CaptureBounds(width, height, captureWidth, captureHeight);
	}
    
    private static void restoreScrollBars(WebView webView) {
    	webView.setHorizontalScrollBarEnabled(true);
    	webView.setVerticalScrollBarEnabled(true);
    }
}
