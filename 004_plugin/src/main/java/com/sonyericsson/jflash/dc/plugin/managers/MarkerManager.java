package com.sonyericsson.jflash.dc.plugin.managers;

import com.sonyericsson.jflash.xml.element.IXMLElement;
import com.sonyericsson.jflash.xml.validations.ValidationReport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IMarker;

/**
 * This class represents manager keeping all markers and links them with a XML element and
 * validation report.<br>
 * <br>
 */
public class MarkerManager {

    /** A map of markers and their validation reports. */
    public Map<IMarker, ValidationReport> markers = new HashMap<IMarker, ValidationReport>();

    /**
     * This method adds a marker to a map.
     * 
     * @param marker is an Eclipse marker
     * @param report is a validation report associated with the marker
     */
    public void addMarker(IMarker marker, ValidationReport report) {
        markers.put(marker, report);
    }

    /**
     * This method returns a validation report saved for a specified marker.
     * 
     * @param marker is an Eclipse marker
     * @return instance of a validation report
     */
    public ValidationReport getReport(IMarker marker) {
        return markers.get(marker);
    }

    /**
     * This method removes all markers and empty the map of markers.
     */
    public void clear() {
        markers.clear();
    }

    /**
     * Gets a set of keys (markers) from the map.
     * 
     * @return set of markers
     */
    public Set<IMarker> getMarkers() {
        return markers.keySet();
    }

    /**
     * Gets a set of markers related to a XML element.
     * 
     * @param element an XML element in a document model
     * @return markers related to the element
     */
    public Set<IMarker> getMarkers(IXMLElement element) {
        Set<IMarker> result = new HashSet<IMarker>();
        for (IMarker marker : markers.keySet()) {
            ValidationReport report = markers.get(marker);
            IXMLElement keyElement = report.getElement();
            if (element.equals(keyElement)) {
                result.add(marker);
            }
        }
        return result;
    }

}
