// Stand-in (stubs/) for the AWS SDK: a DynamoDB value, a number (N) or a string (S).
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValue {
    private String n;
    private String s;

    public AttributeValue withN(String n) {
        this.n = n;
        return this;
    }

    public AttributeValue withS(String s) {
        this.s = s;
        return this;
    }

    public String getN() {
        return n;
    }

    public String getS() {
        return s;
    }
}
