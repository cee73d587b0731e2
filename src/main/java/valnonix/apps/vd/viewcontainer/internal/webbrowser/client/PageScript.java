package valnonix.apps.vd.viewcontainer.internal.webbrowser.client;

/**
 * The script injected into every loaded page: it reports the page's video and audio sources, now
 * and whenever one starts playing, to the AppJsInterface bridge.
 */
final class PageScript {

	/**
	 * A javascript: URL, so loading it runs the function in the current page. It stops where the
	 * bridge is not installed. One source is sent as a string, several as a JSON array. The window
	 * flag stops repeated runs from adding the play listener twice; it listens in the capture
	 * phase because play does not bubble.
	 */
	private static final String SCRIPT = "javascript:(function(){"
			+ "if(!window.AppJsInterface){return;}"
			+ "function sources(el){var list=[];if(el.currentSrc){list.push(el.currentSrc);}else if(el.src){list.push(el.src);}"
			+ "var s=el.getElementsByTagName('source');for(var i=0;i<s.length;i++){if(s[i].src&&list.indexOf(s[i].src)<0){list.push(s[i].src);}}return list;}"
			+ "function report(el){var list=sources(el);var video=el.tagName.toLowerCase()=='video';"
			+ "if(list.length==1){if(video){AppJsInterface.videoReady(list[0]);}else{AppJsInterface.audioReady(list[0]);}}"
			+ "else if(list.length>1){if(video){AppJsInterface.videosReady(JSON.stringify(list));}else{AppJsInterface.audiosReady(JSON.stringify(list));}}}"
			+ "var media=document.querySelectorAll('video,audio');for(var i=0;i<media.length;i++){report(media[i]);}"
			+ "if(!window.__vdMediaListener){window.__vdMediaListener=true;"
			+ "document.addEventListener('play',function(e){if(e.target&&e.target.tagName){report(e.target);}},true);}"
			+ "})()";

	private PageScript() {
	}

	static String getInjectionUrl() {
		return SCRIPT;
	}
}
