// Stand-in (stubs/) for the AWS DynamoDB mapper: marks the getter of a mapped class's hash key.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBHashKey {
    /**
     * Required here, while the SDK gives it a default.
     */
    String attributeName();
}
