package com.ibm.zosconnect.converter.impl;

import com.ibm.zosconnect.converter.model.ServiceManifestData;
import com.ibm.zosconnect.converter.model.ZosAssetData;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;
import com.ibm.zosconnect.converter.util.PathUtils;
import com.ibm.zosconnect.converter.util.WarningTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts service manifest data to z/OS Asset data structure.
 * <p>
 * Provider Properties Mapping (Service Manifest → z/OS Asset):
 * </p>
 * 
 * <table>
 *   <tr><th>Service Manifest</th><th>z/OS Asset</th><th>Description</th></tr>
 *   <tr><td>imsConnectionRef</td><td>connectionRef</td><td>Reference to IMS connection</td></tr>
 *   <tr><td>wvRequestInterfaceFile</td><td>(not copied)</td><td>Request service interface file location, kept for DAI conversion</td></tr>
 *   <tr><td>wvResponseInterfaceFile</td><td>(not copied)</td><td>Response service interface file location, kept for DAI conversion</td></tr>
 *   <tr><td>imsInteractionRef</td><td>(not copied)</td><td>Connection ID, reported once as a warning</td></tr>
 *   <tr><td>executableName</td><td>program</td><td>For providers containing "cics"</td></tr>
 *   <tr><td>executableName</td><td>transactionCode</td><td>For all other providers</td></tr>
 *   <tr><td>db2ServiceName</td><td>serviceName</td><td>DB2 service name</td></tr>
 *   <tr><td>db2ServiceVersion</td><td>db2ServiceVersion</td><td>DB2 service version</td></tr>
 * </table>
 * <br>
 * <b>Excluded Properties:</b>
 * <ul>
 *   <li>projectFolder</li>
 *   <li>uri, verb</li>
 *   <li>wvServiceFile</li>
 * </ul>
 * All other properties are copied unchanged. For providers other than restclient-1.0
 * a "language" placeholder is added for the user to fill in.
 */
public final class ServiceToZosAssetDataConverter {

	static final String copyright_notice = "\n" + "Acme Confidential. PID 5655-CE5. Copyright Acme Corp. 2026\n" + "";
	private static final String CONVERTER_BUNDLE = "com.ibm.zosconnect.converter.resources.Converter";
	private static Logger logger = LoggerFactory.getLogger(ServiceToZosAssetDataConverter.class);
	
	/** Tracks connection IDs that have already had warnings written to avoid duplicates */
	private static final Set<String> warnedConnectionIds = new HashSet<>();
	
	private Message message = new Message(Locale.getDefault(), CONVERTER_BUNDLE);
	
	private final ServiceManifestData serviceManifestData;
	private String requestSi;
	private String responseSi;

    /**
     * Creates a new converter for the given service manifest.
     * 
     * @param serviceManifestData the service manifest data to convert
     */
    public ServiceToZosAssetDataConverter(ServiceManifestData serviceManifestData) {
        this.serviceManifestData = serviceManifestData;
    }
    
    /**
     * Converts the service manifest data to z/OS Asset data.
     * <p>
     * Maps provider properties from the service manifest to the corresponding
     * z/OS Asset provider properties based on the property name.
     * </p>
     * 
     * @return the converted z/OS Asset data
     */
    public ZosAssetData convert() {
        // With a null list the asset has no provider properties, no language placeholder, and
        // requestSi and responseSi stay null.
        List<ServiceManifestData.ProviderProperty> providerProperties = serviceManifestData.getProviderProperties();
        Map<String, String> zosAssetProviderProperties = new HashMap<>();
        
        ZosAssetData zosAssetData = new ZosAssetData();
        zosAssetData.setName(serviceManifestData.getName());
        zosAssetData.setDescription(serviceManifestData.getDescription());
        zosAssetData.setProviderProperties(zosAssetProviderProperties);
        
        if (providerProperties != null) {
            for (ServiceManifestData.ProviderProperty property : providerProperties) {
                switch (property.getPropertyName()) {
                    case "wvRequestInterfaceFile":
                        // If the property repeats, the last value wins. Without it, getRequestSi
                        // returns null.
                        this.requestSi = PathUtils.normalizePath(property.getValue());
                        break;
                    case "wvResponseInterfaceFile":
                        this.responseSi = PathUtils.normalizePath(property.getValue());
                        break;
                    case "imsConnectionRef":
                        zosAssetProviderProperties.put("connectionRef", property.getValue());
                        break;
                        
                    case "imsInteractionRef":
                        String connectionId = property.getValue();
                        
                        // Write warning message once per unique connection ID
                        if (!warnedConnectionIds.contains(connectionId)) {
                            String warningMsg = message.getMessage("CONVERTER_CONNECTION_CONFIG_TODO", connectionId);
                            logger.warn(warningMsg);
                            WarningTracker.addWarning(warningMsg);
                            warnedConnectionIds.add(connectionId);
                        }
                        
                        // Debug logging for each service that uses this connection
                        logger.debug("convert: z/OS Asset '{}' uses connection ID '{}'", 
                            zosAssetData.getName(), connectionId);
                        break;
                        
                    case "executableName":
                        // The provider must be non-null here. The test is case-sensitive, so only
                        // a lowercase "cics" selects program.
                        if (serviceManifestData.getProvider().contains("cics")) {
                            // CICS Services
                            zosAssetProviderProperties.put("program", property.getValue());
                        } else {
                            // IMS Services
                            zosAssetProviderProperties.put("transactionCode", property.getValue());
                        }
                        break;
                    case "db2ServiceName":
                        zosAssetProviderProperties.put("serviceName", property.getValue());
                        break;
                    case "db2ServiceVersion":
                        zosAssetProviderProperties.put("db2ServiceVersion", property.getValue());
                        break;
                    case "projectFolder":
                    case "wvServiceFile":
                    case "uri":
                    case "verb":
                        // don't copy
                        break;
                    default:
                        // Other names are copied as they are. Because this is a HashMap, a later
                        // property with the same name replaces an earlier one.
                        zosAssetProviderProperties.put(property.getPropertyName(), property.getValue());
                        break;
                }
            }
            
            // The comparison ignores case. Because this put runs after the loop, the placeholder
            // replaces any "language" value copied from the manifest.
            if (!serviceManifestData.getProvider().equalsIgnoreCase("restclient-1.0")) {
            	// Placeholder for the user to fill in with the correct language
            	zosAssetProviderProperties.put("language", "<LANGUAGE>");
            }
        }
        return zosAssetData;
    }

	/**
	 * This is only set after convert() has run; before that it is null.
	 */
	public String getRequestSi() {
		return requestSi;
	}

	public String getResponseSi() {
		return responseSi;
	}

	/**
	 * Clears the set of connection IDs that have been warned about,
	 * so that warnings are written again for them.
	 */
	public static void clearWarnedConnectionIds() {
		// Call this between independent runs in one JVM, because the set is shared by every
		// converter instance.
		warnedConnectionIds.clear();
	}
}
