// Stand-in for the OAuth provider the app bundled as commonshttp.CommonsHttpOAuthProvider: the
// served signpost-commonshttp4 provider under the package name the code imports, with an HTTP
// client that follows the JVM's proxy settings (http.proxyHost / http.proxyPort).
package commonshttp;

import org.apache.http.impl.client.HttpClientBuilder;

public class CommonsHttpOAuthProvider extends oauth.signpost.commonshttp.CommonsHttpOAuthProvider {

	public CommonsHttpOAuthProvider(String requestTokenEndpointUrl, String accessTokenEndpointUrl,
			String authorizationWebsiteUrl) {
		super(requestTokenEndpointUrl, accessTokenEndpointUrl, authorizationWebsiteUrl,
				HttpClientBuilder.create().useSystemProperties().build());
	}
}
