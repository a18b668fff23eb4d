/*
 * Identifies one cached resource bundle by its bundle name and its country, language and variant
 * codes, so it can serve as a map key. Two keys are equal exactly when all four fields are equal,
 * nulls included, and hashCode mixes the same four fields, so equal keys hash alike. The fields
 * are final, so a key's hash cannot change while it sits in a map.
 */
package org.obdelio.workflow.survey.engine.cache;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The cache key of a database backed resource bundle: its name and locale codes.
 */
public class WorkFlowResourceBundleCacheKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String bundleName;
    private final String countryCode;
    private final String languageCode;
    private final String variantCode;

    public WorkFlowResourceBundleCacheKey(String bundleName, String countryCode,
            String languageCode, String variantCode) {
        this.bundleName = bundleName;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.variantCode = variantCode;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getVariantCode() {
        return variantCode;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so a null argument gives false without a separate check.
        if (!(o instanceof WorkFlowResourceBundleCacheKey)) {
            return false;
        }
        WorkFlowResourceBundleCacheKey key = (WorkFlowResourceBundleCacheKey) o;
        return new EqualsBuilder().append(bundleName, key.bundleName)
                .append(countryCode, key.countryCode)
                .append(languageCode, key.languageCode)
                .append(variantCode, key.variantCode).isEquals();
    }

    @Override
    public int hashCode() {
        // The seeds 17 and 37 change the hash values only, never equality.
        return new HashCodeBuilder(17, 37).append(bundleName).append(countryCode)
                .append(languageCode).append(variantCode).toHashCode();
    }

    @Override
    public String toString() {
        // Language comes before country here, unlike in the constructor: bundle msgs with language
        // en, country US and no variant prints msgs_en_US_null.
        return bundleName + "_" + languageCode + "_" + countryCode + "_" + variantCode;
    }
}
