package com.ibm.zosconnect.converter.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.converter.exceptions.ServiceTypeNotSupportedException;
import com.ibm.zosconnect.converter.model.ServiceManifestData;
import com.ibm.zosconnect.converter.model.ZosAssetData;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;
import com.ibm.zosconnect.converter.util.PathUtils;
import com.ibm.zosconnect.converter.util.SecureYamlFactory;
import com.ibm.zosconnect.converter.util.WarningTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes service references from API archives and generates z/OS Asset YAML files.
 * This class handles reading services from either:
 * - Expanded project structure (services directory)
 * - SAR files in the same directory as the AAR file
 * 
 * For each service, it reads the manifest, converts service interface files (.si)
 * to data interface files (.dai), and converts the request and response schema files.
 */
public class ServiceReferenceProcessor {
    
    static final String copyright_notice = "\n" +
			"Acme Confidential. PID 5655-CE5. Copyright Acme Corp. 2026\n"
					+ "";
    private static final String CONVERTER_BUNDLE = "com.ibm.zosconnect.converter.resources.Converter";
    private static Logger logger = LoggerFactory.getLogger(ServiceReferenceProcessor.class);
    private Message message = new Message(Locale.getDefault(), CONVERTER_BUNDLE);
    
    /** File extension for Service Archive Resource files */
    private static final String SAR_EXTENSION = ".sar";
    private static final String REQUEST_DAI = "request.dai";
    private static final String RESPONSE_DAI = "response.dai";
    
    /** Relative path to zosAssets directory from output path */
    private static final String SRC_MAIN_ZOS_ASSETS = "src" + File.separator + "main" + File.separator + "zosAssets";
    
    /** Subdirectory name for provider files (DAI files) within zosAssets */
    private static final String PROVIDER_FILES = "providerFiles";
    
    /** Subdirectory name for generated schema files within providerFiles */
    private static final String GEN = "gen";

    /** SI type identifier for an IMS Transaction service. */
    private static final String TYPE_IMS = "IMS";

    /** SI type identifier for an IMS Large Data Structure (LDS) service. */
    private static final String TYPE_IMS_LDS = "IMS_LDS";

    /** SI type identifier for a CICS Channel service. */
    private static final String TYPE_CICS_CHANNEL = "CICS_CHANNEL";

    /** SI type identifier for a CICS Commarea service. */
    private static final String TYPE_CICS_COMM_AREA = "CICS_COMM_AREA";

    /** SI type identifier for a DB2 service. */
    private static final String TYPE_REST_CLIENT_DB2 = "restclient-1.0";

    /** List of providers that are supported by the converter.
     * Only services with these providers will be processed and converted.
     */
    private static final String[] SUPPORTED_PROVIDERS = {
            "imsmobile-2.0"
        };
    
    private final String outputPath;
    private final ObjectMapper mapper;
    private final Map<String, ServiceInfo> serviceToInfoMap;
    private final Set<String> unsupportedServiceNames;

    /**
     * Pattern for characters that are removed from service names when writing z/OS Assets.
     * Invalid characters: space, period (.), percent (%), forward slash (/), backslash (\), pipe (|), colon (:)
     */
    private static final String INVALID_SERVICEREF_CHARS = "[ .%/\\\\|:]";
    
    private boolean languageMessageWritten = false;

    /**
     * Constructs a new ServiceReferenceProcessor.
     * 
     * @param outputPath the base output path for generated files
     */
    public ServiceReferenceProcessor(String outputPath) {
        this.outputPath = outputPath;
        this.mapper = SecureYamlFactory.createSecureYamlMapper();
        this.serviceToInfoMap = new HashMap<>();
        this.unsupportedServiceNames = new HashSet<>();
    }
    
    /**
     * Converts an absolute path to a relative path from the current user directory.
     * This makes file paths easier to read, providing a cleaner relative
     * path representation rather than the full absolute path.
     * 
     * @param file the file to get the relative path for
     * @return the relative path from current user directory
     */
    private String getRelativePath(File file) {
        Path currentDir = Paths.get("").toAbsolutePath();
        Path absolutePath = file.toPath().toAbsolutePath();
        return currentDir.relativize(absolutePath).toString();
    }
    
    /**
     * Processes all service references from the API definition.
     * 
     * @param serviceReferences the list of service names from the API artifact
     * @param inputPath the path to the input file (expanded project directory or AAR file)
     * @throws ConverterException if service processing fails
     */
    public void processServices(Iterable<String> serviceReferences, String inputPath) throws ConverterException {
        JSONSchemaConverter schemaConverter = new JSONSchemaConverter();
        File inputFile = new File(inputPath);
        // This is the same case-sensitive ".aar" suffix test that locateService uses, so the
        // warning chosen below always matches the lookup path that was actually tried.
        boolean isZipInput = inputFile.getName().endsWith(".aar");

        for (String serviceName : serviceReferences) {
            // A null result means the service was not found; it gets a warning, is skipped, and
            // never enters the map.
            File serviceLocation = locateService(serviceName, inputPath);
            if (serviceLocation == null) {
                String messageKey = isZipInput ? 
                    "CONVERTER_MISSING_SERVICE_ZIP" : 
                    "CONVERTER_MISSING_SERVICE";
                String warningMsg = message.getMessage(messageKey, serviceName);
                logger.warn(warningMsg);
                WarningTracker.addWarning(warningMsg);
                continue;
            }

            String serviceType = null;
            try {
                // A ServiceTypeNotSupportedException only records the name, because processService
                // has already logged and tracked the warning. A ConverterException is not caught,
                // so it stops the loop and leaves the remaining references unprocessed.
                serviceType = processService(serviceName, serviceLocation, schemaConverter);
            } catch (ServiceTypeNotSupportedException stnse) {
                unsupportedServiceNames.add(stnse.getServiceName());
                continue;
            }
            // Unknown SI types still get a prefix ("message"), but getMappingPrefixForType adds a
            // warning for them.
            String mappingPrefix = getMappingPrefixForType(serviceType);
            ServiceInfo serviceInfo = new ServiceInfo(serviceLocation, serviceType, mappingPrefix);
            // The key is the service name as referenced, not the sanitized name used for the
            // output directory. A repeated reference replaces the earlier entry.
            serviceToInfoMap.put(serviceName, serviceInfo);
        }
    }

	/**
	 * This returns the internal map itself, so callers see later additions and can change its
	 * contents.
	 */
	public Map<String, ServiceInfo> getServiceToInfoMap() {
		return serviceToInfoMap;
	}
	
	/**
	 * This returns the internal set itself; it fills as processServices runs.
	 */
	public Set<String> getUnsupportedServiceNames() {
	    return unsupportedServiceNames;
	}
	
    /**
     * Locates a service by name within the given path.
     * 
     * @param serviceName the name of the service to locate
     * @param inputPath the path to the input file (expanded project directory or AAR file)
     * @return the File object representing the service location, or null if not found
     */
    public File locateService(String serviceName, String inputPath) {
        File inputFile = new File(inputPath);
        if (inputFile.getName().endsWith(".aar")) {
            // AAR file: look for .sar files in the same directory
            return locateServiceInSarFile(serviceName, inputPath);
        } else {
            // AAR directory: look in the services subdirectory
            return locateServiceInExpandedProject(serviceName, inputPath);
        }
    }
    
    /**
     * Locates a service in an expanded project directory.
     * 
     * @param serviceName the name of the service to locate
     * @param inputPath the path to the expanded project directory
     * @return the File object for the service directory, or null if not found
     */
    private File locateServiceInExpandedProject(String serviceName, String inputPath) {
        File servicesDir = Paths.get(inputPath, "services").toFile();
        // listFiles returns null when "services" is missing, is not a directory, or cannot be
        // read; each case is reported as "not found".
        File[] services = servicesDir.listFiles();
        
        if (services == null) {
            return null;
        }
        
        logger.debug("locateServiceInExpandedProject: services directory contains {}", Arrays.asList(services));
        
        // Only spaces are encoded, so a reference "get account" also matches a directory
        // "get%20account". Other characters are compared as they are.
        String encodedServiceName = serviceName.replace(" ", "%20");
        logger.debug("locateServiceInExpandedProject: Looking for service with name {} (or {})", 
                serviceName, encodedServiceName);
        
        // The first matching directory in listing order wins; a plain file with a matching name is
        // ignored.
        for (File serviceDir : services) {
            if (serviceDir.isDirectory() && 
                (serviceDir.getName().equals(serviceName) || 
                 serviceDir.getName().equals(encodedServiceName))) {
                return serviceDir;
            }
        }
        
        return null;
    }
    
    /**
     * Locates a service in a SAR file within the same directory as the input.
     * 
     * @param serviceName the name of the service to locate
     * @param inputPath the path to the AAR file
     * @return the File object for the SAR file, or null if not found
     */
    private File locateServiceInSarFile(String serviceName, String inputPath) {
        File parentDir = new File(inputPath).getAbsoluteFile().getParentFile();

        // A SAR named after the service is tried first, e.g. "getAccount" gives "getAccount.sar".
        // This avoids opening every archive to read its manifest.
        File expectedSarFile = new File(parentDir, serviceName + SAR_EXTENSION);
        if (expectedSarFile.exists()) {
            logger.debug(String.format("locateServiceInSarFile: Found service %s in %s", 
                serviceName, getRelativePath(expectedSarFile)));
            return expectedSarFile;
        }

        // The fallback opens every ".sar" file in the directory (case-sensitive suffix) and
        // compares its manifest name.
        File[] sarFiles = parentDir.listFiles((dir, name) -> 
            name.endsWith(SAR_EXTENSION));
        
        if (sarFiles == null) {
            return null;
        }

        return findMatchingSarByManifest(sarFiles, serviceName);
    }
    
    /**
     * Searches through SAR files to find one whose manifest matches the service name.
     * 
     * @param sarFiles the array of SAR files to search through
     * @param serviceName the service name to find
     * @return the matching SAR file, or null if not found
     */
    private File findMatchingSarByManifest(File[] sarFiles, String serviceName) {
        logger.debug(String.format("findMatchingSarByManifest: Searching for service %s in SAR files as there is not a SAR file with name matching the service", serviceName));
        for (File sarFile : sarFiles) {
            try {
                // An unreadable SAR produces one warning and the search moves on to the next
                // archive. A SAR without a manifest yields null, which never equals the requested
                // name.
                String manifestServiceName = readServiceNameFromSarManifest(sarFile);
                // The manifest name must match exactly, with no %20 or other encoding applied,
                // unlike the expanded-project lookup.
                if (serviceName.equals(manifestServiceName)) {
                    logger.debug(String.format(
                        "findMatchingSarByManifest: Found service %s in %s by manifest name",
                        serviceName, sarFile.getAbsolutePath()));
                    return sarFile;
                }
            } catch (IOException ioe) {
                logger.debug("findMatchingSarByManifest: exception caught", ioe);
                String warningMsg = message.getMessage("CONVERTER_SAR_MANIFEST_INSPECTION_FAILED",
                    getRelativePath(sarFile));
                logger.warn(warningMsg);
                WarningTracker.addWarning(warningMsg);
            }
        }

        logger.debug(String.format(
            "findMatchingSarByManifest: Failed to find service %s in any .sar file", serviceName));
        return null;
    }
    
    /**
     * Reads the service name from a SAR file's manifest.
     * This is a helper method that only extracts the name field.
     * 
     * @param sarFile the SAR file to read
     * @return the service name from the manifest, or null if the SAR file has no manifest
     * @throws IOException if the file cannot be read or is not a valid manifest
     */
    private String readServiceNameFromSarManifest(File sarFile) throws IOException {
        try (FileInputStream fis = new FileInputStream(sarFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names pass through PathUtils.normalizePath, the same comparison
                // readServiceManifestFromSar uses, so lookup and later reading agree on which
                // entry is the manifest.
                if ("manifest.yml".equals(PathUtils.normalizePath(entry.getName()))) {
                    // The mapper reads only the current entry's bytes. The method returns right
                    // away, so no further entries are needed afterwards.
                    ServiceManifestData manifestData = mapper.readValue(zis, ServiceManifestData.class);
                    return manifestData.getName();
                }
            }
        }
        
        return null;
    }
    
    /**
     * Processes a single service, generating the complete z/OS Asset structure.
     * This includes:
     * - Reading service manifest
     * - Transforming it to a z/OS asset
     * - Converting request/response .si files to .dai
     * - Converting the request/response schema files to JSON schemas
     * 
     * @param serviceName the name of the service
     * @param serviceDir the directory or SAR file containing the service
     * @param schemaConverter the converter to use for schema generation
     * @return the service type found in the .si files
     * @throws ConverterException if processing fails
     * @throws ServiceTypeNotSupportedException if the service provider is not supported
     */
    public String processService(
            String serviceName,
            File serviceDir,
            JSONSchemaConverter schemaConverter) throws ConverterException, ServiceTypeNotSupportedException {
        logger.debug(String.format("processService: Started processing service %s", serviceName));
        ServiceManifestData manifestData = readServiceManifest(serviceDir);
        
        // Check if the service provider is supported
        String provider = manifestData.getProvider();
        // A null provider is rejected here. This matters because
        // ServiceToZosAssetDataConverter.convert calls getProvider() without a null check. Only
        // values listed in SUPPORTED_PROVIDERS pass.
        if (provider == null || !Arrays.asList(SUPPORTED_PROVIDERS).contains(provider)) {
            String warningMsg = message.getMessage("CONVERTER_UNSUPPORTED_SERVICE_TYPE", serviceName, provider);
            logger.warn(warningMsg);
            WarningTracker.addWarning(warningMsg);
            // The warning is recorded before throwing, so the caller only collects the name.
            throw new ServiceTypeNotSupportedException(serviceName);
        }
        
        // convert runs before the name is sanitized; the asset name comes from the manifest, not
        // from serviceName.
        ServiceToZosAssetDataConverter zosAssetDataConverter = new ServiceToZosAssetDataConverter(manifestData);
        ZosAssetData zosAssetData = zosAssetDataConverter.convert();
        
        String originalServiceName = serviceName;
        // The listed characters are removed, not replaced, e.g. "get account.v1" becomes
        // "getaccountv1". Names differing only in these characters share one output directory.
        serviceName = serviceName.replaceAll(INVALID_SERVICEREF_CHARS, "");
        if (!originalServiceName.equals(serviceName)) {
            logger.debug("processService: service name {} was updated to {} when writing z/OS Asset to remove invalid characters.", 
                originalServiceName, serviceName);
        }
        
        // The directories must exist before the DAI files are written into providerFiles and the
        // schemas into providerFiles/gen.
        Path zosAssetDir = createServiceOutputDirectories(serviceName);
        File zosAssetFile = zosAssetDir.resolve("zosAsset.yaml").toFile();

        // The language reminder appears at most once per processor instance, on the first asset
        // whose properties contain "language".
        if (!languageMessageWritten && zosAssetData.getProviderProperties().containsKey("language")) {
            languageMessageWritten = true;
            String warningMsg = message.getMessage("CONVERTER_LANGUAGE_TODO");
            logger.warn(warningMsg);
            WarningTracker.addWarning(warningMsg);
        }
        
        // The SI files must be converted before setType and the YAML write, because the service
        // type is only known from them.
        String serviceType = processSiFiles(serviceDir, zosAssetDataConverter, zosAssetDir);

        // getType yields null for an SI type it does not list, and the asset is then written
        // without a type.
        zosAssetData.setType(getType(serviceType));
        writeZosAssetYaml(zosAssetData, zosAssetFile);
        // A failure here leaves zosAsset.yaml and the DAI files already on disk.
        convertSchemas(serviceDir, manifestData, zosAssetDir, schemaConverter, serviceType);

        logger.debug(String.format("processService: Finished processing service %s", serviceName));
        return serviceType;
    }
    
    /**
     * Reads and parses the service manifest file.
     * 
     * @param serviceLocation the directory or SAR file containing the service
     * @return the parsed service manifest data
     * @throws ConverterException if manifest reading fails
     */
    private ServiceManifestData readServiceManifest(File serviceLocation) throws ConverterException {
        // Any location whose name ends in ".sar" is read as a ZIP archive; everything else is read
        // as a directory.
        if (serviceLocation.getName().endsWith(SAR_EXTENSION)) {
            return readServiceManifestFromSar(serviceLocation);
        }
        
        File manifestFile = Paths.get(serviceLocation.getAbsolutePath(), "manifest.yml").toFile();
        try {
            return mapper.readValue(manifestFile, ServiceManifestData.class);
        } catch (IOException e) {
            throw new ConverterException(message.getMessage("FILE_READ_ERROR", manifestFile.getAbsolutePath()), e);
        }
    }
    
    /**
     * Reads the service manifest from a SAR file.
     * 
     * @param sarFile the SAR file to read
     * @return the parsed service manifest data
     * @throws ConverterException if manifest reading fails
     */
    private ServiceManifestData readServiceManifestFromSar(File sarFile) throws ConverterException {
        try (FileInputStream fis = new FileInputStream(sarFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if ("manifest.yml".equals(PathUtils.normalizePath(entry.getName()))) {
                    return mapper.readValue(zis, ServiceManifestData.class);
                }
            }
            
            // Reached when the archive has no manifest entry; the message names the expected entry
            // path inside the SAR.
            throw new ConverterException(
                message.getMessage("FILE_READ_ERROR", sarFile.getAbsolutePath() + "/manifest.yml"));
        } catch (IOException e) {
            throw new ConverterException(message.getMessage("FILE_READ_ERROR", sarFile.getAbsolutePath()), e);
        }
    }
    
    /**
     * Creates the output directory structure for a service.
     * Creates the following structure:
     * <code>
     * {outputPath}/src/main/zosAssets/{serviceName}/
     *   {serviceName}/providerFiles/
     *   {serviceName}/providerFiles/gen/
     * </code>
     * 
     * @param serviceName the name of the service
     * @return the path to the service's directory
     */
    private Path createServiceOutputDirectories(String serviceName) {
        Path zosAssetDir = Paths.get(outputPath, SRC_MAIN_ZOS_ASSETS, serviceName);
        Path providerFilesDir = zosAssetDir.resolve(PROVIDER_FILES);
        Path schemaDir = providerFilesDir.resolve(GEN);
        // mkdirs creates zosAssetDir, providerFiles and gen in one call, because gen is the
        // deepest of them.
        schemaDir.toFile().mkdirs();
        return zosAssetDir;
    }
    
    /**
     * Processes service interface files (.si) to generate data interface files (.dai).
     * Reads request and response .si files as specified in the service manifest,
     * converts them to DAI format using the SiToDaiConverter.
     * 
     * @param serviceDir the directory or SAR file containing the service
     * @param zosAssetDataConverter the z/OS Asset data converter containing .si file names
     * @param zosAssetDir the output directory for the z/OS Asset
     * @return the service type found by the SiToDaiConverter
     * @throws ConverterException if the process of converting SI files fails
     */
    private String processSiFiles(
            File serviceDir, 
            ServiceToZosAssetDataConverter zosAssetDataConverter, 
            Path zosAssetDir) throws ConverterException {
        Path providerFilesDir = zosAssetDir.resolve(PROVIDER_FILES);
        SiToDaiConverter siToDaiConverter = new SiToDaiConverter(providerFilesDir.toString());
        
        // The request must be converted first. The flag is reset below, and the SAR path never
        // sets it itself.
        processSiFile(serviceDir, zosAssetDataConverter.getRequestSi(), REQUEST_DAI, siToDaiConverter);
        
        // For SAR input this is the only call that marks the second file as the response. For
        // directories, processSiFile sets the flag again from the DAI name.
        siToDaiConverter.setRequestSiFile(false);
        processSiFile(serviceDir, zosAssetDataConverter.getResponseSi(), RESPONSE_DAI, siToDaiConverter);
        
        // The service type is read from static SiToDaiConverter state, so it must be fetched right
        // after these two conversions, before another service is converted.
        return SiToDaiConverter.getFoundServiceType();
    }
    
    /**
     * Processes a single service interface file.
     * Handles both expanded project directories and SAR files.
     * 
     * @param serviceLocation the directory or SAR file containing the service
     * @param siFileName the name of the SI file to process (may include path)
     * @param daiFileName the name of the output DAI file
     * @param siToDaiConverter the converter to use
     * @throws ConverterException if processing fails
     */
    private void processSiFile(
            File serviceLocation, 
            String siFileName, 
            String daiFileName, 
            SiToDaiConverter siToDaiConverter) throws ConverterException {
        
        if (serviceLocation.getName().endsWith(SAR_EXTENSION)) {
            // SAR file: read from within the ZIP
            processSiFileFromSar(serviceLocation, siFileName, daiFileName, siToDaiConverter);
        } else {
            // Expanded project: read from file system
            Path siPath = Paths.get(serviceLocation.getAbsolutePath(), siFileName);
            try (FileInputStream fis = new FileInputStream(siPath.toFile())) {
                // The flag is derived from the output name: "request.dai" gives true and
                // "response.dai" gives false.
                siToDaiConverter.setRequestSiFile(daiFileName.contains(REQUEST_DAI));
                siToDaiConverter.convert(siPath.toString(), fis, daiFileName);
            } catch (IOException e) {
                logger.error(message.getMessage("FILE_READ_ERROR", siPath.toString()), e);
                throw new ConverterException(
                    message.getMessage("FILE_READ_ERROR", siPath.toString()), e);
            }
        }
    }
    
    /**
     * Processes a service interface file from within a SAR file.
     * 
     * @param sarFile the SAR file to read from
     * @param siFileName the name of the SI file to process
     * @param daiFileName the name of the output DAI file
     * @param siToDaiConverter the converter to use
     * @throws ConverterException if processing fails
     */
    private void processSiFileFromSar(
            File sarFile, 
            String siFileName, 
            String daiFileName, 
            SiToDaiConverter siToDaiConverter) throws ConverterException {
        
        int lastSlashIndex = siFileName.lastIndexOf('/');
        // This accepts an entry whose last separator is a backslash, e.g. "schemas/req.si" also
        // matches "schemas\req.si". A name without "/" stays unchanged, so both comparisons test
        // the same value.
        String alternateSiFileNameLocation = lastSlashIndex >= 0 
                ? siFileName.substring(0, lastSlashIndex) + '\\' + siFileName.substring(lastSlashIndex + 1)
                : siFileName;

        try (FileInputStream fis = new FileInputStream(sarFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String normalizedEntryName = PathUtils.normalizePath(entry.getName());
                String normalizedSiFileName = PathUtils.normalizePath(siFileName);
                String normalizedAlternateSiFileName = PathUtils.normalizePath(alternateSiFileNameLocation);
                
                // An entry matches if it equals either form after both sides pass through
                // PathUtils.normalizePath; the first matching entry is converted.
                if (normalizedEntryName.equals(normalizedSiFileName)
                || normalizedEntryName.equals(normalizedAlternateSiFileName)) {
                    logger.debug("processSiFileFromSar: found {}", entry.getName());
                    // The converter reads the current entry directly from the ZIP stream; the SI
                    // name, not a file system path, is passed as its label.
                    siToDaiConverter.convert(siFileName, zis, daiFileName);
                    return;
                }
            }
            
            // Reached when no entry matches; the message shows the SI name as if it were a path
            // inside the SAR.
            throw new ConverterException(
                message.getMessage("FILE_READ_ERROR", sarFile.getAbsolutePath() + "/" + siFileName));
        } catch (IOException e) {
            logger.error(message.getMessage("FILE_READ_ERROR", 
                     sarFile.getAbsolutePath() + "/" + siFileName), e);
            throw new ConverterException(
                message.getMessage("FILE_READ_ERROR", sarFile.getAbsolutePath() + "/" + siFileName), 
                e);
        }
    }
    
    /**
     * Writes the z/OS Asset YAML file.
     * 
     * @param zosAssetData the z/OS Asset data
     * @param zosAssetFile the output file
     * @throws ConverterException if writing fails
     */
    private void writeZosAssetYaml(ZosAssetData zosAssetData, File zosAssetFile) throws ConverterException {
        try {
            mapper.writeValue(zosAssetFile, zosAssetData);
            logger.debug(String.format("writeZosAssetYaml: Created file %s", zosAssetFile.getPath()));
        } catch (IOException e) {
            throw new ConverterException(
                message.getMessage("FILE_WRITE_ERROR", zosAssetFile.getAbsolutePath()), e);
        }
    }
    
    /**
     * Converts service schemas from the manifest to JSON schema files.
     * 
     * @param serviceDir the directory or SAR file containing the service
     * @param manifestData the service manifest data
     * @param zosAssetDir the output directory for the z/OS Asset
     * @param schemaConverter the converter to use
     * @param serviceType the type of service
     * @throws ConverterException if schema conversion fails
     */
    private void convertSchemas(
            File serviceDir, 
            ServiceManifestData manifestData, 
            Path zosAssetDir,
            JSONSchemaConverter schemaConverter, 
            String serviceType) throws ConverterException {
        Path schemaDir = zosAssetDir.resolve(PROVIDER_FILES).resolve(GEN);
        
        // Both request and response schemas are read from the manifest and converted for every
        // service.
        String requestSchemaName = manifestData.getRequestSchema().getTrimmedValue();
        String responseSchemaName = manifestData.getResponseSchema().getTrimmedValue();
        
        // The output names are fixed, so each service's gen directory holds exactly
        // requestSchema.json and responseSchema.json.
        convertSchemaFile(serviceDir, requestSchemaName, 
            schemaDir.resolve("requestSchema.json"), schemaConverter, serviceType);
        convertSchemaFile(serviceDir, responseSchemaName, 
            schemaDir.resolve("responseSchema.json"), schemaConverter, serviceType);
    }
    
    /**
     * Converts a single schema file.
     * 
     * @param serviceLocation the directory or SAR file containing the service
     * @param schemaFileName the name of the schema file
     * @param outputPath the output path for the JSON schema
     * @param schemaConverter the converter to use
     * @param serviceType the type of service
     * @throws ConverterException if conversion fails
     */
    private void convertSchemaFile(
            File serviceLocation, 
            String schemaFileName, 
            Path outputPath,
            JSONSchemaConverter schemaConverter, 
            String serviceType) throws ConverterException {
        
        if (serviceLocation.getName().endsWith(SAR_EXTENSION)) {
            // SAR file: read from within the ZIP
            convertSchemaFileFromSar(serviceLocation, schemaFileName, outputPath, schemaConverter, serviceType);
        } else {
            // Expanded project: read from file system
            Path schemaPath = Paths.get(serviceLocation.getAbsolutePath(), schemaFileName);
            try (FileInputStream fis = new FileInputStream(schemaPath.toFile())) {
                // The schema path is set before convert, so the converter knows which source file
                // it is working on.
                schemaConverter.setSchemaFilePath(schemaPath.toFile().getAbsolutePath());
                schemaConverter.convert(fis, outputPath.toFile().getAbsolutePath(), serviceType);
            } catch (IOException e) {
                logger.error(message.getMessage("FILE_READ_ERROR", schemaPath.toString()), e);
                throw new ConverterException(
                    message.getMessage("FILE_READ_ERROR", schemaPath.toString()), e);
            }
        }
    }
    
    /**
     * Converts a schema file from within a SAR file.
     * 
     * @param sarFile the SAR file to read from
     * @param schemaFileName the name of the schema file
     * @param outputPath the output path for the JSON schema
     * @param schemaConverter the converter to use
     * @param serviceType the type of service
     * @throws ConverterException if conversion fails
     */
    private void convertSchemaFileFromSar(
            File sarFile, 
            String schemaFileName, 
            Path outputPath,
            JSONSchemaConverter schemaConverter, 
            String serviceType) throws ConverterException {
        
        try (FileInputStream fis = new FileInputStream(sarFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Schema entries need an exact match after normalization; unlike the SI lookup, no
                // backslash variant is tried.
                if (PathUtils.normalizePath(entry.getName()).equals(PathUtils.normalizePath(schemaFileName))) {
                    // The reported path is the archive path plus the schema name, e.g.
                    // "/x/svc.sar/schemas/req.json".
                    schemaConverter.setSchemaFilePath(sarFile.getAbsolutePath() + "/" + schemaFileName);
                    schemaConverter.convert(zis, outputPath.toFile().getAbsolutePath(), serviceType);
                    return;
                }
            }
            
            throw new ConverterException(
                message.getMessage("FILE_READ_ERROR",
                        sarFile.getAbsolutePath() + "/" + schemaFileName));
        } catch (IOException e) {
            logger.error(message.getMessage("FILE_READ_ERROR",
                    sarFile.getAbsolutePath() + "/" + schemaFileName), e);
            throw new ConverterException(
                message.getMessage("FILE_READ_ERROR",
                        sarFile.getAbsolutePath() + "/" + schemaFileName), e);
        }
    }

    /**
     * Maps the SI type to the z/OS Asset type. Unknown values are only logged and yield null.
     * Switching on a null string throws NullPointerException.
     */
    private String getType(String serviceTypeFromSi) {
        switch (serviceTypeFromSi) {
            case TYPE_IMS:
                return "imsTransaction-1.0";
            case TYPE_IMS_LDS:
                return "imsLargeDataStructure-1.0";
            case TYPE_CICS_CHANNEL:
                return "cicsChannel-1.0";
            case TYPE_CICS_COMM_AREA:
                return "cicsCommarea-1.0";
            case TYPE_REST_CLIENT_DB2:
                return "db2-1.0";
            default:
                logger.error("TODO: proper message, the type is unknown. Programming error or invalid content");
                break;

        }
        return null;
    }
    
    /**
     * Both IMS types share the "message" prefix. Unknown types also fall back to "message", with a
     * user-visible warning, so the service still gets a ServiceInfo.
     */
    private String getMappingPrefixForType(String serviceType) {
        switch (serviceType) {
            case TYPE_IMS:
            case TYPE_IMS_LDS:
                return "message";
            case TYPE_CICS_COMM_AREA:
                return "commarea";
            case TYPE_CICS_CHANNEL:
                return "channel";
            case TYPE_REST_CLIENT_DB2:
                return "db2";
            default:
                String warningMsg = message.getMessage("CONVERTER_UNKNOWN_SERVICE_TYPE", serviceType);
                logger.warn(warningMsg);
                WarningTracker.addWarning(warningMsg);
                return "message";
        }
    }
}
