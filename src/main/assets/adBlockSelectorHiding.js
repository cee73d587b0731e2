(function() {
    var url = window.location.href;
    if (!window.AppJsInterface || AppJsInterface.isSelectorHidingInjectAlreadyDone(url)) {
        return;
    }
    var selectors = JSON.parse(AppJsInterface.getElementHidingSelectors(url));
    var exceptions = JSON.parse(AppJsInterface.getElementHidingExceptionSelectors(url));
    var css = '';
    for (var i = 0; i < selectors.length; i++) {
        if (exceptions.indexOf(selectors[i]) < 0) {
            css += selectors[i] + ' { display: none !important; }\n';
        }
    }
    if (css.length > 0) {
        var style = document.createElement('style');
        style.type = 'text/css';
        style.appendChild(document.createTextNode(css));
        (document.head || document.documentElement).appendChild(style);
    }
    AppJsInterface.onSelectorHidingInjectDone(url);
})();
