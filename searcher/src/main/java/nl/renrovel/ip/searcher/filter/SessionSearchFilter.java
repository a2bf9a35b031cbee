/*
 * Holds a list of named fields, each with a set of allowed values, and turns it into a Lucene
 * filter. A document must match every field that has values, but may match any one value within a
 * field. update clears the old fields and parses a string such as "type[a,b]year[2001]" into new
 * ones, and toString writes the same bracket form back, so the two round-trip. Fields without
 * values are kept by update and written by toString, but buildFilter and isActive ignore them.
 */
package nl.renrovel.ip.searcher.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanFilter;
import org.apache.lucene.search.FieldCacheTermsFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.FilterClause;
import org.springframework.util.AutoPopulatingList;
import org.springframework.util.StringUtils;

public class SessionSearchFilter implements SearchFilter {
   
    /**
     * Spring's AutoPopulatingList creates FilterField instances on demand when an index past the
     * end is requested, so entries can exist but be blank; the loops below also skip null entries.
     */
    private List<FilterField> fields = new AutoPopulatingList(FilterField.class);

    @Override
    public Filter buildFilter() {
        // Tracks whether any clause was added, so that an empty BooleanFilter is not returned.
        boolean filterAdded = false;
        BooleanFilter filter = new BooleanFilter();
        for (final FilterField field : fields) {
            if (field != null) {
                if (field.getValues() != null && field.getValues().isEmpty() == false) {
                    final String[] valuesArray = field.getValues().toArray(new String[field.getValues().size()]);
                    // FieldCacheTermsFilter accepts a document whose value in this field is any
                    // one of valuesArray; for example, type[a,b] lets through documents of type a
                    // or of type b.
                    FieldCacheTermsFilter fieldFilter = new FieldCacheTermsFilter(field.getName(), valuesArray);
                    // MUST joins the fields with AND: type[a,b]year[2001] keeps only documents of
                    // type a or b that also have year 2001.
                    FilterClause filterClause = new FilterClause(fieldFilter, BooleanClause.Occur.MUST);
                    filter.add(filterClause);
                    filterAdded = true;
                }
            }
        }
        if (filterAdded == true) {
            return filter;
        } else {
            // Null tells the caller that no field had values, so the search runs without a filter.
            return null;
        }
    }

    @Override
    public List<FilterField> getFields() {
        return fields;
    }

    @Override
    public boolean isActive() {
        // Returns true as soon as one field has at least one value, which is the same condition
        // under which buildFilter adds a clause.
        for (FilterField ff : fields) {
            if (ff != null && ff.getValues() != null && ff.getValues().isEmpty() == false) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clear() {
        fields.clear();
    }

    @Override
    public void update(String filterString) {
        // Clearing first means the string replaces the current fields instead of merging with
        // them; a blank string leaves the filter empty.
        this.clear();
        if (!StringUtils.hasText(filterString)) {
            return;
        }

        // Group 1 takes every character up to '[' as the name and group 2 everything up to the
        // next ']' as the values, so "year[]" yields a field named year with no values.
        Pattern fieldsPattern = Pattern.compile("([^\\[]+)\\[([^\\]]*)\\]");
        Matcher matcher = fieldsPattern.matcher(filterString);
        while (matcher.find()) {
            if (matcher.groupCount() == 2) {
                FilterField ff = new FilterField();
                String name = matcher.group(1);
                ff.setName(name);
                String values = matcher.group(2);
                if (StringUtils.hasText(values)) {
                    // Values are split on commas as they stand, without trimming: "a, b" gives "a"
                    // and " b".
                    String[] valueArray = values.split(",");
                    ff.setValues(Arrays.asList(valueArray));
                }
                getFields().add(ff);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (FilterField ff : fields) {
            if (ff !=  null) {
                // Writes name[v1,v2] with no separator between fields, which is the form update
                // reads; a field whose values are null becomes name[].
                sb.append(ff.getName()).append("[");
                Collection<String> values = ff.getValues();
                if (values != null) {
                    Iterator<String> it = values.iterator();
                    while (it.hasNext()) {
                        String value = it.next();
                        sb.append(value);
                        if (it.hasNext()) {
                            sb.append(",");
                        }                        
                    }
                }
                sb.append("]");
            }
        }
        return sb.toString();
    }

}
