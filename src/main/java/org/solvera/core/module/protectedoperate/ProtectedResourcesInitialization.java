/*
 * Reads the annotations of one scanned class and builds a ProtectedResource when the class is both
 * a @Controller and a @ModuleResource. The resource gets one ProtectedOperate per @ModuleOperating
 * method and is then registered in ProtectedResourceContext. doInitialization handles the
 * class-level attributes and delegates the method-level ones to getResourceOperations. Both work
 * on Spring class metadata, so the class itself need not be loaded, and classes lacking either
 * annotation are ignored.
 */
package org.solvera.core.module.protectedoperate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.solvera.core.web.OperatingType;
import org.solvera.core.web.annotation.ModuleOperating;
import org.solvera.core.web.annotation.ModuleResource;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.MethodMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

public class ProtectedResourcesInitialization implements Serializable{
    private static final long serialVersionUID = -8440616443810254579L;

    public void doInitialization(MetadataReader reader){
        AnnotationMetadata annotationMetadata = reader.getAnnotationMetadata();
        //获取模块资源信息
        Map<String,Object> controllerAttributes = annotationMetadata.getAnnotationAttributes(
                Controller.class.getName());
        Map<String,Object> resourceAttributes = annotationMetadata.getAnnotationAttributes(
                ModuleResource.class.getName());
        Map<String,Object> requestMappingAttributes = annotationMetadata.getAnnotationAttributes(
                RequestMapping.class.getName());
        // Spring returns null for an absent annotation, so both annotations must be present before
        // anything is built.
        if(resourceAttributes!=null && controllerAttributes!=null){
            ProtectedResource moduleResource = new ProtectedResource();

            moduleResource.setName((String)resourceAttributes.get("name"));
            moduleResource.setVisible((Boolean)resourceAttributes.get("isVisible"));
            moduleResource.setModulePath((String[])resourceAttributes.get("path"));
            //获取模块编号
            String code = (String)resourceAttributes.get("code");
            // An empty code falls back to the controller's bean name: code "" on a class marked
            // @Controller("userController") gives the code userController.
            if(!"".equals(code)){
                moduleResource.setCode(code);
            }else{
                //从controller中获取编号
                moduleResource.setCode((String)controllerAttributes.get("value"));
            }
            // The class-level mapping is optional; when it is present, only its first path is kept
            // as the resource path.
            if(requestMappingAttributes != null){
                String[] resourcePath = (String[])requestMappingAttributes.get("value");
                moduleResource.setResourcePath(resourcePath[0]);
            }
            ProtectedOperate[] operations = getResourceOperations(moduleResource,annotationMetadata);
            moduleResource.setOperations(operations);
            // Registration comes after the operations are attached, so the resource is added with
            // its operations already set.
            ProtectedResourceContext.addResource(moduleResource);
        }
    }
    private ProtectedOperate[] getResourceOperations(ProtectedResource moduleResource,AnnotationMetadata annotationMetadata){
        Set<MethodMetadata> annotatedMethods = annotationMetadata.getAnnotatedMethods(ModuleOperating.class.getName());
        Iterator<MethodMetadata> moduleOperationMethods = annotatedMethods.iterator();
        // The array is sized to the annotated-method count, and each iteration fills the next slot
        // in order.
        ProtectedOperate[] moduleOperations = new ProtectedOperate[annotatedMethods.size()];
        int index = 0;
        while(moduleOperationMethods.hasNext()){
            MethodMetadata methodMetadata = moduleOperationMethods.next();
            //获取模块操作信息
            Map<String,Object> operationAttributes = methodMetadata.getAnnotationAttributes(
                    ModuleOperating.class.getName());
            Map<String,Object> mappingAttributes = methodMetadata.getAnnotationAttributes(
                    RequestMapping.class.getName());
            moduleOperations[index] = new ProtectedOperate();
            moduleOperations[index].setName((String)operationAttributes.get("name"));
            moduleOperations[index].setType((OperatingType)operationAttributes.get("type"));
            moduleOperations[index].setNeedAuth((Boolean)operationAttributes.get("needAuth"));
            //获取操作编号
            String code = (String)operationAttributes.get("code");
            // An empty operation code falls back to the method name, so a method list() with code
            // "" gets the code list.
            if(!"".equals(code)){
                moduleOperations[index].setCode(code);
            }else{
                //使用方法名作为编号
                moduleOperations[index].setCode(methodMetadata.getMethodName());
            }
            // Each @ModuleOperating method is read as carrying its own @RequestMapping, and only
            // the first mapped path is stored.
            String[] operationPath = (String[])mappingAttributes.get("value");
            moduleOperations[index].setOperationPath(operationPath[0]);
            index++;
        }

        return moduleOperations;
    }
}
