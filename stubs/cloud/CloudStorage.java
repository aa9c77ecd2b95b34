// Part of the cloud stand-in (see Cloud): the cloud's file storage. A PUT to a URL the cloud signed
// ("storageSigns": url -> uid) keeps the file in "files" (url -> bytes); any other request to the storage host fails.
package cloud;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class CloudStorage implements Interceptor {
    static final String HOST = "storage.cloud.invalid";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!HOST.equals(request.url().host())) {
            return chain.proceed(request);
        }
        String url = request.url().toString();
        int code = 403;
        synchronized (Cloud.class) {
            if ("PUT".equals(request.method()) && request.body() != null && Cloud.table("storageSigns").containsKey(url)) {
                Buffer body = new Buffer();
                request.body().writeTo(body);
                Cloud.<String, byte[]>table("files").put(url, body.readByteArray());
                code = 200;
            }
        }
        return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(code).message(code == 200 ? "OK" : "Forbidden")
                .body(ResponseBody.create("", MediaType.parse("text/plain"))).build();
    }
}
