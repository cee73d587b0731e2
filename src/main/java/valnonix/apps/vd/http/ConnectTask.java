/*
 * Wraps HttpRequest.connect() as a Callable so connectAsync can run it on an executor. Its result
 * is the HttpResponse.
 */
package valnonix.apps.vd.http;

import java.util.concurrent.Callable;

final class ConnectTask implements Callable {

    final HttpRequest request;

    ConnectTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public final Object call() throws Exception {
        return request.connect();
    }

}
