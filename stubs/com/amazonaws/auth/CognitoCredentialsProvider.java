// Stand-in (stubs/) for the AWS SDK: Cognito credentials for an identity pool (kept, never sent anywhere).
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public class CognitoCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;

    /**
     * Only stores its arguments and fetches no Cognito credentials.
     */
    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }
}
