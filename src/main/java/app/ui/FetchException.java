/*
 * Exception that carries the failed request, the response node, its HTTP status and the callback
 * context, with helpers that classify the failure for retry and authorization handling.
 */
package app.ui;

public final class FetchException extends Exception {
	public RequestSession request;
	public BaseNode response;
	private HttpResponse httpStatus;
	public ContentServerCallback context;

	public FetchException(RequestSession orig, BaseNode payload,
			HttpResponse status, ContentServerCallback callback, String message) {
		super(message);

		request = orig;
		response = payload;
		httpStatus = status;
		context = callback;
	}

	public final boolean isRetryable() {
		return !response.name.equals("man");
	}

	public final boolean isUnauthorized() {
		return httpStatus.statusCode == 401;
	}
}
