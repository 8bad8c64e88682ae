// Stand-in for the OAuth provider the app bundled as commonshttp.CommonsHttpOAuthProvider: the
// served signpost-commonshttp4 provider under the package name the code imports, with an HTTP
// client that follows the JVM's proxy settings (http.proxyHost / http.proxyPort).
package commonshttp;

import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class CommonsHttpOAuthProvider extends oauth.signpost.commonshttp.CommonsHttpOAuthProvider {

	public CommonsHttpOAuthProvider(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
			String authorizationWebsiteUrl) {
		// The endpoints are http://, so the client gets no https set-up: httpclient's would clash
		// with the older org.apache.http.conn.ssl classes the Android framework jar carries.
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl,
				HttpClientBuilder.create().useSystemProperties()
						.setConnectionManager(new PoolingHttpClientConnectionManager(
								RegistryBuilder.<ConnectionSocketFactory> create()
										.register("http", PlainConnectionSocketFactory.getSocketFactory())
										.build()))
						.build());
	}
}
