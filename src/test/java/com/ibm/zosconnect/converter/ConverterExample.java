package com.ibm.zosconnect.converter;

import com.ibm.zosconnect.converter.exceptions.ConverterException;
import com.ibm.zosconnect.converter.impl.MissingMappingGenerator;
import com.ibm.zosconnect.converter.impl.ServiceInfo;
import com.ibm.zosconnect.converter.impl.ServiceReferenceProcessor;
import com.ibm.zosconnect.converter.util.WarningTracker;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

/**
 * Converts the named services of a project folder or .aar file into zosAsset folders under the
 * output folder, writes their default mapping files to output/mappings/service, and prints the
 * warnings of the run.
 * <p>
 * Arguments: input output service...
 */
public class ConverterExample {

    public static void main(String[] args) throws ConverterException {
        String outputPath = args[1];
        ServiceReferenceProcessor processor = new ServiceReferenceProcessor(outputPath);
        processor.processServices(Arrays.asList(args).subList(2, args.length), args[0]);

        MissingMappingGenerator generator = new MissingMappingGenerator();
        for (Map.Entry<String, ServiceInfo> service : processor.getServiceToInfoMap().entrySet()) {
            String mappingPath = Paths.get(outputPath, "mappings", service.getKey()).toString();
            generator.generateRequestYaml(mappingPath, service.getValue());
            generator.generateResponseYaml(mappingPath, 200, service.getValue());
            generator.generateDefaultResponseMapping(mappingPath);
            System.out.println("Converted " + service.getKey() + " (" + service.getValue().getServiceType() + ")");
        }
        WarningTracker.getWarnings().forEach(warning -> System.out.println("Warning: " + warning));
    }
}
