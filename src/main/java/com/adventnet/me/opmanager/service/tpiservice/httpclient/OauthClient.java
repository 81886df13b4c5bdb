package com.adventnet.me.opmanager.service.tpiservice.httpclient;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.apache.v2.ApacheHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.store.DataStoreFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;

import org.apache.http.client.HttpClient;

/**
* OAuth 2.0 client: holds the credential of one account and gives request factories that send its bearer token.
**/
public class OauthClient {

	private static final String DATA_STORE_FACTORY_CLASS = "com.google.api.client.util.store.MemoryDataStoreFactory"; // No I18N

	private final Credential credential;
	private final TokenResponse tokenResponse;
	private final HttpRequestFactory requestFactory;

	private OauthClient(Credential credential, TokenResponse tokenResponse, HttpTransport transport) {
		this.credential = credential;
		this.tokenResponse = tokenResponse;
		this.requestFactory = transport.createRequestFactory(credential);
	}

	/** @return factory of requests carrying the bearer token (refreshed on expiry or 401) */
	public HttpRequestFactory getRequestFactory() {
		return requestFactory;
	}

	public Credential getCredential() {
		return credential;
	}

	/** @return the token answer: the grant exchange's (with an "error" key when the server refused the code) or the one given */
	public TokenResponse getTokenResponse() {
		return tokenResponse;
	}

	public static class Builder {
		private final String clientId;
		private final String clientSecret;
		private final String tokenServerUrl;
		private final String authServerUrl;
		private final String credentialStoreId;
		private String scopes;
		private HttpClient httpClient;
		private String redirectURI;
		private String grantToken;
		private TokenResponse tokenResponse;

		public Builder(String clientId, String clientSecret, String tokenServerUrl, String authServerUrl, String credentialStoreId) {
			this.clientId = clientId;
			this.clientSecret = clientSecret;
			this.tokenServerUrl = tokenServerUrl;
			this.authServerUrl = authServerUrl;
			this.credentialStoreId = credentialStoreId;
		}

		public Builder setScopes(String scopes) {
			this.scopes = scopes;
			return this;
		}

		public Builder setHTTPClient(HttpClient httpClient) {
			this.httpClient = httpClient;
			return this;
		}

		public Builder setRedirectURI(String redirectURI) {
			this.redirectURI = redirectURI;
			return this;
		}

		public Builder setGrantToken(String grantToken) {
			this.grantToken = grantToken;
			return this;
		}

		public Builder setTokenRepsonse(TokenResponse tokenResponse) {
			this.tokenResponse = tokenResponse;
			return this;
		}

		/**
		* Builds the client: exchanges the grant token at the token server (authorization_code grant),
		* or takes the token response given, and keeps the credential in a store of the DataStoreFactory class.
		* @exception MalformedURLException - if the token or auth server URL is not a URL
		* @exception IOException - if the exchange fails (an HTTP 200 error answer is kept in the token response)
		* @exception ClassNotFoundException, InstantiationException, IllegalAccessException - if the credential store cannot be created
		*/
		@SuppressWarnings("deprecation")
		public OauthClient build() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
			GenericUrl tokenServer = new GenericUrl(new URL(tokenServerUrl));
			new URL(authServerUrl);
			DataStoreFactory dataStoreFactory = (DataStoreFactory) Class.forName(DATA_STORE_FACTORY_CLASS).newInstance();
			HttpTransport transport = httpClient != null ? new ApacheHttpTransport(httpClient) : new ApacheHttpTransport();
			AuthorizationCodeFlow.Builder flowBuilder = new AuthorizationCodeFlow.Builder(BearerToken.authorizationHeaderAccessMethod(), transport, GsonFactory.getDefaultInstance(),
					tokenServer, new ClientParametersAuthentication(clientId, clientSecret), clientId, authServerUrl)
					.setCredentialDataStore(StoredCredential.getDefaultDataStore(dataStoreFactory));
			if (scopes != null) {
				flowBuilder.setScopes(Collections.singletonList(scopes));
			}
			AuthorizationCodeFlow flow = flowBuilder.build();
			TokenResponse token = tokenResponse;
			if (token == null) {
				token = flow.newTokenRequest(grantToken).setRedirectUri(redirectURI).execute();
			}
			return new OauthClient(flow.createAndStoreCredential(token, credentialStoreId), token, transport);
		}
	}
}
