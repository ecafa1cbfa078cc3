// Stand-in (stubs/) for the AWS DynamoDB mapper: the items a scan found.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.util.ArrayList;

/**
 * Holds every match at once, with no lazy page loading.
 */
public class PaginatedScanList<T> extends ArrayList<T> {
}
