/*
 * A chain of loaders: load returns resolve's non-null answer, otherwise forwards to the next
 * loader, and returns true when the chain ends unanswered.
 */
package com.lorbelix.ec.krcommon.webview.url;

public abstract class URLLoader {

	private URLLoader nextLoader;

	public final Boolean load(URLLoadingProblem problem) {

		Boolean result = resolve(problem);

		if (result != null) {
			return result;
		} else if (nextLoader != null) {
			return nextLoader.load(problem);
		} else {
			return true;
		}
	}

	/**
	 * Returns the loader just attached, so a.setNext(b).setNext(c) builds the chain a, b, c.
	 */
	public URLLoader setNext(URLLoader loader) {
		this.nextLoader = loader;
		return nextLoader;
	}

	protected abstract Boolean resolve(URLLoadingProblem problem);

}
