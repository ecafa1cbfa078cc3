// Stand-in (stubs/) for the AWS SDK: a DynamoDB client that keeps its settings; the in-memory DynamoDBMapper does the work.
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonDynamoDBClient {
    private final CognitoCredentialsProvider credentialsProvider;
    private Region region;

    public AmazonDynamoDBClient(CognitoCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void setRegion(Region region) {
        this.region = region;
    }
}
