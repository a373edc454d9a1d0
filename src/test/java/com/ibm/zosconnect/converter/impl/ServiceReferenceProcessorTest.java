/*
 * Tests the service processor end to end, using copies of one sample service: read from a project
 * folder, from SAR files lying beside an .aar path, with an SI root that has no type, and with a
 * DOCTYPE SI or a manifest that repeats a key. Each test copies or zips the sample into a @TempDir
 * and runs processServices with an output folder under it. It then reads back zosAsset.yaml, the
 * two .dai files and the two generated schemas through assertConverted. WarningTracker keeps its
 * warnings in one static list that nothing here clears, so the warning checks use contains and
 * noneMatch rather than comparing whole lists.
 */
package com.ibm.zosconnect.converter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.converter.util.SecureYamlFactory;
import com.ibm.zosconnect.converter.util.WarningTracker;
import com.ibm.zosconnect.openapi.parser.internal.util.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceReferenceProcessorTest {

    /**
     * This relative path resolves against the working directory, so the tests find the sample only
     * when run from the project root.
     */
    private static final Path SERVICE = Paths.get("src/test/resources/project/services/getAccount");
    /**
     * Only these five files are copied or zipped, and the schema files keep their schemas/ folder.
     */
    private static final List<String> SERVICE_FILES =
        List.of("manifest.yml", "request.si", "response.si", "schemas/request.json", "schemas/response.json");

    private final ObjectMapper yaml = SecureYamlFactory.createSecureYamlMapper();
    private final ObjectMapper json = new ObjectMapper();
    private final Message message = new Message(Locale.getDefault(), "com.ibm.zosconnect.converter.resources.Converter");

    @TempDir
    Path tempDir;

    @Test
    void convertsTheServicesOfAProjectFolder() throws Exception {
        Path services = tempDir.resolve("project/services");
        copyService(services.resolve("getAccount"));
        copyService(services.resolve("legacy"));
        // Replacing the legacy manifest with a different provider makes legacy the unsupported
        // service, which the test expects to be reported by name and to get no zosAsset folder.
        Files.writeString(services.resolve("legacy/manifest.yml"), "name: legacy\nprovider: cicsservice-1.0\n");

        ServiceReferenceProcessor processor = new ServiceReferenceProcessor(tempDir.resolve("out").toString());
        // Three names are requested and "nowhere" has no folder, so the run is expected to carry
        // on, add a missing-service warning and still convert the other two.
        processor.processServices(List.of("getAccount", "nowhere", "legacy"), tempDir.resolve("project").toString());

        assertConverted("getAccount");
        ServiceInfo info = processor.getServiceToInfoMap().get("getAccount");
        // The expected service type and the mapping prefix "message" come from the sample's SI
        // files.
        assertEquals("IMS", info.getServiceType());
        assertEquals("message", info.getMappingPrefix());
        assertTrue(WarningTracker.getWarnings().contains(message.getMessage("CONVERTER_MISSING_SERVICE", "nowhere")));
        assertEquals(Set.of("legacy"), processor.getUnsupportedServiceNames());
        assertFalse(Files.exists(zosAssetDir("legacy")));
    }

    @Test
    void convertsTheSarFilesBesideAnAar() throws Exception {
        // The empty prefix puts the entries at the archive root, while "./" in bundle.sar checks
        // that a leading "./" on entry names is handled the same way.
        writeSar(tempDir.resolve("getAccount.sar"), "", "getAccount");
        writeSar(tempDir.resolve("bundle.sar"), "./", "getBalance");
        // broken.sar is a valid zip, but its manifest is malformed YAML with an unclosed flow
        // sequence, so reading it fails and only a warning is expected.
        Path broken = tempDir.resolve("broken.sar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry("manifest.yml"));
            zip.write("name: [getBalance\n".getBytes());
        }
        // notes.sar is not a zip at all, and the test expects no warning that names it.
        Files.writeString(tempDir.resolve("notes.sar"), "not a zip archive");

        ServiceReferenceProcessor processor = new ServiceReferenceProcessor(tempDir.resolve("out").toString());
        // api.aar is never created; the services are found in the SAR files of its folder.
        processor.processServices(List.of("getAccount", "getBalance", "nowhere"), tempDir.resolve("api.aar").toString());

        assertConverted("getAccount");
        assertConverted("getBalance");
        assertEquals(Set.of("getAccount", "getBalance"), processor.getServiceToInfoMap().keySet());
        List<String> warnings = WarningTracker.getWarnings();
        // The warning names the broken SAR by its path relative to the working directory, so the
        // expected text is relativized the same way.
        String brokenPath = Paths.get("").toAbsolutePath().relativize(broken.toAbsolutePath()).toString();
        assertTrue(warnings.contains(message.getMessage("CONVERTER_SAR_MANIFEST_INSPECTION_FAILED", brokenPath)));
        assertTrue(warnings.contains(message.getMessage("CONVERTER_MISSING_SERVICE_ZIP", "nowhere")));
        assertTrue(warnings.stream().noneMatch(warning -> warning.contains("notes.sar")));
        // After the run, looking up a service that no SAR provides gives null.
        assertNull(processor.locateService("nowhere", "api.aar"));
    }

    @Test
    void anSiWithoutTypeGivesAnAssetWithoutType() throws Exception {
        Path service = tempDir.resolve("project/services/getAccount");
        copyService(service);
        // This root has no type attribute, so SiToDaiConverter records "" as the found type and
        // writes it into the .dai.
        Files.writeString(service.resolve("request.si"), "<serviceInterface><field name=\"A\"/></serviceInterface>");
        Files.writeString(service.resolve("response.si"), "<serviceInterface/>");

        ServiceReferenceProcessor processor = new ServiceReferenceProcessor(tempDir.resolve("out").toString());
        processor.processServices(List.of("getAccount"), tempDir.resolve("project").toString());

        // get("type") is null only when the key is absent, and ZosAssetData leaves out null
        // fields, so the asset's type must be set to null rather than "" for this check to pass.
        assertNull(yaml.readTree(zosAssetDir("getAccount").resolve("zosAsset.yaml").toFile()).get("type"));
        assertEquals("message", processor.getServiceToInfoMap().get("getAccount").getMappingPrefix());
        // The unknown-type warning carries the empty type, which matches what getFoundServiceType
        // returns for a root without a type.
        assertTrue(WarningTracker.getWarnings().contains(message.getMessage("CONVERTER_UNKNOWN_SERVICE_TYPE", "")));
    }

    @Test
    void unsafeManifestsAndSisAreRefused() throws Exception {
        Path service = tempDir.resolve("project/services/getAccount");
        copyService(service);
        ServiceReferenceProcessor processor = new ServiceReferenceProcessor(tempDir.resolve("out").toString());
        String project = tempDir.resolve("project").toString();

        // DTD support is off and nextTag refuses a DOCTYPE before the root, so this request SI
        // fails to parse.
        Files.writeString(service.resolve("request.si"),
            "<!DOCTYPE serviceInterface><serviceInterface type=\"IMS\"/>");
        ConverterException doctype = assertThrows(ConverterException.class,
            () -> processor.processServices(List.of("getAccount"), project));
        assertEquals(message.getMessage("FILE_READ_ERROR", service.resolve("request.si").toAbsolutePath()),
            doctype.getMessage());

        // The repeated name key is refused by STRICT_DUPLICATE_DETECTION, which SecureYamlFactory
        // turns on. request.si still holds the DOCTYPE at this point, so an error naming the
        // manifest shows that the manifest is read before the SIs.
        Files.writeString(service.resolve("manifest.yml"), "name: getAccount\nname: other\n");
        ConverterException duplicateKey = assertThrows(ConverterException.class,
            () -> processor.processServices(List.of("getAccount"), project));
        assertEquals(message.getMessage("FILE_READ_ERROR", service.resolve("manifest.yml").toAbsolutePath()),
            duplicateKey.getMessage());
    }

    private Path zosAssetDir(String service) {
        // The folder where the processor is expected to put each service's asset:
        // out/src/main/zosAssets/<service>.
        return tempDir.resolve("out/src/main/zosAssets").resolve(service);
    }

    private void assertConverted(String service) throws IOException {
        Path dir = zosAssetDir(service);
        JsonNode asset = yaml.readTree(dir.resolve("zosAsset.yaml").toFile());
        assertEquals(service, asset.get("name").asText());
        // Every converted service must come out as this asset type with these provider properties,
        // with language given as the literal text "<LANGUAGE>".
        assertEquals("imsTransaction-1.0", asset.get("type").asText());
        JsonNode properties = asset.get("providerProperties");
        assertEquals("IMSCONN", properties.get("connectionRef").asText());
        assertEquals("ACCTRAN", properties.get("transactionCode").asText());
        assertEquals("<LANGUAGE>", properties.get("language").asText());
        // asText also gives "false" for a YAML boolean, so this check does not tell a string from
        // a boolean.
        assertEquals("false", properties.get("imsTranExpiration").asText());
        assertFalse(properties.has("uri") || properties.has("verb") || properties.has("wvRequestInterfaceFile"));

        JsonNode request = yaml.readTree(dir.resolve("providerFiles/request.dai").toFile());
        assertEquals("IMS", request.get("type").asText());
        assertEquals("request", request.get("interface").asText());
        // fields/1/fields/0 is the first child of the second top-level field. length comes back as
        // "10" because readFields stores every SI attribute value as a string.
        assertEquals("ACCOUNT-ID", request.at("/fields/1/fields/0/name").asText());
        assertEquals("10", request.at("/fields/1/fields/0/length").asText());
        JsonNode response = yaml.readTree(dir.resolve("providerFiles/response.dai").toFile());
        assertEquals("response", response.get("interface").asText());
        assertEquals("2", response.at("/fields/1/scale").asText());

        JsonNode requestSchema = json.readTree(dir.resolve("providerFiles/gen/requestSchema.json").toFile());
        assertFalse(requestSchema.has("$schema"));
        // maxLength stays a number after conversion, since only the root $schema keyword is
        // removed.
        assertEquals(10, requestSchema.at("/properties/accountId/maxLength").intValue());
        JsonNode responseSchema = json.readTree(dir.resolve("providerFiles/gen/responseSchema.json").toFile());
        assertFalse(responseSchema.has("$schema"));
        assertEquals("number", responseSchema.at("/properties/balance/type").asText());
    }

    private static void copyService(Path target) throws IOException {
        for (String file : SERVICE_FILES) {
            // Creates schemas/ before copying into it. Files.copy fails when the target already
            // exists, which is why each test copies into its own fresh temp folder.
            Files.createDirectories(target.resolve(file).getParent());
            Files.copy(SERVICE.resolve(file), target.resolve(file));
        }
    }

    /** Zips the test service, its entries named with the prefix, its manifest naming the service. */
    private static void writeSar(Path sar, String entryPrefix, String serviceName) throws IOException {
        try (OutputStream out = Files.newOutputStream(sar); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String file : SERVICE_FILES) {
                zip.putNextEntry(new ZipEntry(entryPrefix + file));
                String content = Files.readString(SERVICE.resolve(file));
                // The replace changes the manifest's name line so the archive names serviceName.
                // It runs on every file and uses the default charset for the bytes.
                zip.write(content.replace("name: getAccount", "name: " + serviceName).getBytes());
            }
        }
    }
}
