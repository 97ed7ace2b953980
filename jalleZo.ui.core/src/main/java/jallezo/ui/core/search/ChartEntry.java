/*
 * Index entry that also carries one chart field's name and value.
 */
package jallezo.ui.core.search;

public interface ChartEntry extends IndexEntry {

    public String getValue();
    
    public String getField();
}
