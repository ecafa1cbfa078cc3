// Stand-in (stubs/) for the AWS DynamoDB mapper and service: an in-memory table per mapped class, filtered by scan's "and"-joined =, >, < conditions.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamoDBMapper {
    /**
     * Static and shared by every mapper, with one list per class, where the SDK writes to the
     * named DynamoDB table.
     */
    public static final Map<Class<?>, List<Object>> tables = new HashMap<>();

    private static final Pattern CONDITION = Pattern.compile("(\\w+)\\s*([^\\w\\s:]+)\\s*(:\\w+)");

    private final AmazonDynamoDBClient client;

    private DynamoDBMapper(AmazonDynamoDBClient client) {
        this.client = client;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void save(Object item) {
        // Always appends, so saving an item whose hash key is already stored keeps both copies,
        // while the SDK overwrites by key.
        tables.computeIfAbsent(item.getClass(), c -> new ArrayList<>()).add(item);
    }

    public <T> PaginatedScanList<T> scan(Class<T> clazz, DynamoDBScanExpression expression) {
        PaginatedScanList<T> result = new PaginatedScanList<>();
        for (Object item : tables.getOrDefault(clazz, new ArrayList<>())) {
            if (matches(item, expression)) result.add(clazz.cast(item));
        }
        return result;
    }

    private static boolean matches(Object item, DynamoDBScanExpression expression) {
        // Only "and"-joined =, > and < conditions parse and anything else throws, where DynamoDB
        // accepts its full filter syntax.
        for (String condition : expression.filterExpression.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(condition);
            if (!m.matches()) throw new IllegalArgumentException("Unsupported condition: " + condition);
            AttributeValue expected = expression.expressionAttributeValues.get(m.group(3));
            if (expected == null) throw new IllegalArgumentException("No value for " + m.group(3));
            Object actual = attribute(item, m.group(1));
            if (actual == null) return false;
            int order = expected.getN() != null
                    ? new BigDecimal(actual.toString()).compareTo(new BigDecimal(expected.getN()))
                    : actual.toString().compareTo(expected.getS());
            switch (m.group(2)) {
                case "=":
                    if (order != 0) return false;
                    break;
                case ">":
                    if (order <= 0) return false;
                    break;
                case "<":
                    if (order >= 0) return false;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported operator: " + m.group(2));
            }
        }
        return true;
    }

    private static Object attribute(Object item, String name) {
        for (Method getter : item.getClass().getMethods()) {
            DynamoDBAttribute attribute = getter.getAnnotation(DynamoDBAttribute.class);
            DynamoDBHashKey hashKey = getter.getAnnotation(DynamoDBHashKey.class);
            if ((attribute != null && attribute.attributeName().equals(name))
                    || (hashKey != null && hashKey.attributeName().equals(name))) {
                try {
                    return getter.invoke(item);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException("Unknown attribute: " + name);
    }

    public static class Builder {
        private AmazonDynamoDBClient client;

        public Builder dynamoDBClient(AmazonDynamoDBClient client) {
            this.client = client;
            return this;
        }

        public DynamoDBMapper build() {
            return new DynamoDBMapper(client);
        }
    }
}
