// Stand-in for the OAuth consumer the app bundled as commonshttp.CommonsHttpOAuthConsumer: the
// served signpost-commonshttp4 consumer under the package name the code imports.
package commonshttp;

public class CommonsHttpOAuthConsumer extends oauth.signpost.commonshttp.CommonsHttpOAuthConsumer {

	public CommonsHttpOAuthConsumer(String consumerKey, String consumerSecret) {
		super(consumerKey, consumerSecret);
	}
}
